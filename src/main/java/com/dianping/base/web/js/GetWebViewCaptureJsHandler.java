/*
 * Captures the current WebView as a bitmap and stores it in the media store. The page gets back a
 * local id for the image as "imagePath". Each call asks PermissionHelper for external storage
 * write permission. Once it is granted, the code captures the view, inserts the image, broadcasts
 * a media scan, resolves the stored file's path, and reuses or registers a local id for it. A
 * failed insert is answered with status "fail", and a denial or non-matching request code with
 * "ERR_NO_PERMISSION".
 */
package com.dianping.base.web.js;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dianping.base.web.capture.WebViewCaptureUtils;
import com.dianping.base.web.utils.WebViewUploadPhotoStoreBase;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.PermissionHelper;
import com.dianping.util.TextUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWebViewCaptureJsHandler extends BaseJsHandler{
    /**
     * Passed with the permission request and compared in the callback; any other request code is
     * treated as a denial.
     */
    private static final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 3;

    @Override
    public void exec() {
        final Context context = jsHost().getContext();
        // The rationale array pairs by position with the permissions array, one text per
        // permission.
        PermissionHelper.getInstance().requestPermissions(this.jsHost().getActivity(), REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new String[]{"我们将获取写文件权限"}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
                if(requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WebView webView = jsHost().getWebView();
                    // Makes sure a "Pictures" directory exists under the external storage root
                    // before the image is inserted.
                    File path = Environment.getExternalStorageDirectory();
                    if(path != null) {
                        File dirs = new File(path, "Pictures");
                        if(!dirs.exists()) {
                            dirs.mkdirs();
                        }
                    }

                    Bitmap bitmap = WebViewCaptureUtils.capture(context, webView);
                    // insertImage returns the new image's content URI string, or null when the
                    // insert fails.
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
                    // The bitmap is recycled right after the insert and must not be used past this
                    // point.
                    bitmap.recycle();
                    if(url == null) {
                        JSONObject failObj = new JSONObject();
                        try {
                            failObj.put("status", "fail");
                        } catch (JSONException e) {
                        }
                        jsCallback(failObj);
                        return;
                    }
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(url));
                    context.sendBroadcast(mediaScanIntent);
                    String remotePath = getRealFilePath(context, Uri.parse(url));
                    String localId = WebViewUploadPhotoStoreBase.instance().getPicLocalIdByPath(remotePath);
                    if(TextUtils.isEmpty(localId)) {
                        localId = "dplocalresource://" + UUID.randomUUID().toString();
                        WebViewUploadPhotoStoreBase.instance().pushLocalId(localId, remotePath);
                    }

                    try {
                        JSONObject object = new JSONObject();
                        object.put("imagePath", localId);
                        jsCallback(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callBackError();
                }

            }
        });
    }

    /**
     * For a content URI, the image id is taken from the last path segment after any colon, and the
     * image table is queried by _id. For example, a segment of "image:42" splits into ["image",
     * "42"], and "42" is used. An empty id falls back to querying the URI itself. No scheme, or
     * the file scheme, returns the plain path. Other schemes, and any exception while querying,
     * give null.
     */
    public String getRealFilePath(Context context, Uri uri) {
        String filePath = null;
        if(null != uri) {
            String scheme = uri.getScheme();
            if(null == scheme) {
                filePath = uri.getPath();
            } else if("file".equals(scheme)) {
                filePath = uri.getPath();
            } else if("content".equals(scheme)) {
                Cursor cursor = null;

                try {
                    String[] segments = uri.getLastPathSegment().split(":");
                    String imageId = segments[segments.length - 1];
                    String[] filePathColumn = new String[]{"_data"};
                    if(!android.text.TextUtils.isEmpty(imageId)) {
                        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, "_id=?", new String[]{imageId}, null);
                    } else {
                        cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                    }

                    // The column index is looked up before moving to the first row; if there is no
                    // row, filePath stays null.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if(cursor.moveToFirst()) {
                        filePath = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed in finally, so it is released even when the lookup
                    // throws.
                    if(cursor != null) {
                        cursor.close();
                    }

                }
            }
        }

        return filePath;
    }

    private void callBackError() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("status", "fail");
            obj.put("errMsg", "ERR_NO_PERMISSION");
        } catch (JSONException e) {
        }

        this.jsCallback(obj);
    }
}
