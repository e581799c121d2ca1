/*
 * Lets a web page crop an image and get back a local id for the result. exec reads "path" and
 * "cropScale". A path containing "http" is downloaded with Glide, after storage permission is
 * granted, and inserted into the media store before the crop activity starts. Any other path is
 * treated as a local id and resolved to a file through WebViewUploadPhotoStoreBase. The fields
 * carry state from exec to the asynchronous download and on to onActivityResult. That method maps
 * the cropped file to a local id and returns it as "localId".
 */
package com.dianping.base.web.js;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dianping.base.app.NovaActivity;
import com.dianping.base.web.utils.WebViewUploadPhotoStoreBase;
import com.dianping.helper.PermissionUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.PermissionHelper;
import com.dianping.util.TextUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CropImageJsHandler extends BaseJsHandler {

    /**
     * Every crop writes to the same "cropped" file in the cache directory, so each result
     * overwrites the one before it.
     */
    Uri destination;
    String url;
    /**
     * Width-to-height ratio of the crop box; a missing "cropScale" gives NaN from optDouble, and
     * casting NaN to int yields 0.
     */
    double scale;
    NovaActivity novaActivity;

    @Override
    public void exec() {

        // When the host activity is not a NovaActivity nothing happens, and the page gets no
        // callback.
        if (jsHost().getActivity() instanceof NovaActivity) {
            novaActivity = (NovaActivity) jsHost().getActivity();
            destination = Uri.fromFile(new File(novaActivity.getCacheDir(), "cropped"));
            url = jsBean().argsJson.optString("path");
            scale = jsBean().argsJson.optDouble("cropScale");
            // This is a substring test, so "https" URLs and any other path containing "http" take
            // the download branch.
            if (url.contains("http")) {
                if (!PermissionUtils.hasStoragePermission()) {
                    PermissionUtils.requestStoragePermission(new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
                                            // Only the first grant result decides; a null or empty
                                            // array is treated as a denial and answered with
                                            // "fail".
                                            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                                downloadPic();
                                            } else {
                                                jsCallbackErrorMsg("fail");
                                            }
                                        }
                                    }
                    );
                } else {
                    downloadPic();
                }
            } else {
                // If the local id maps to no path, no crop is started and no callback is sent.
                String path = WebViewUploadPhotoStoreBase.instance().getPicPathByLocalId(url);
                if (!TextUtils.isEmpty(path)) {
                    // The aspect is scaled to integers, e.g. cropScale 1.5 gives withAspect(150,
                    // 100), and 0.75 gives (75, 100).
                    Crop.of(Uri.fromFile(new File(path)), destination)
                            .withAspect((int) (scale * 100), 100)
                            .start(novaActivity);
                }
            }
        }
    }

    private void downloadPic() {
        // Glide loads the bitmap asynchronously, so the crop starts later inside onResourceReady
        // rather than in exec.
        Glide.with(jsHost().getActivity())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // insertImage stores the downloaded bitmap in the device's image
                        // collection and returns its content URI string, which the crop activity
                        // then reads from.
                        String path = MediaStore.Images.Media.insertImage(jsHost().getActivity().getContentResolver(), bitmap, "", "");
                        if (!TextUtils.isEmpty(path)) {
                            Crop.of(Uri.parse(path), destination)
                                    .withAspect((int) (scale * 100), 100)
                                    .start(novaActivity);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled crop answers "fail", and so does any result carrying a different request
        // code.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            JSONObject data = new JSONObject();
            // destination is a file URI, so getRealFilePath takes the file branch and returns its
            // plain path.
            String destPath = getRealFilePath(jsHost().getActivity(), destination);
            String localId;
            try {
                // An existing id for the same path is reused, so repeated crops into the shared
                // destination file map to one id.
                localId = WebViewUploadPhotoStoreBase.instance().getPicLocalIdByPath(destPath);
                if (TextUtils.isEmpty(localId)) {
                    localId = "dplocalresource://" + UUID.randomUUID().toString();
                    WebViewUploadPhotoStoreBase.instance().pushLocalId(localId, destPath);
                }
                data.put("localId", localId);
                jsCallback(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsCallbackErrorMsg("fail");
        }
    }

    /**
     * Returns the path for a URI with no scheme or the file scheme, and reads the DATA column for
     * a content URI; any other scheme, or a null URI, gives null.
     */
    private String getRealFilePath(Context context, Uri uri) {
        String filePath = null;
        if (null != uri) {
            String scheme = uri.getScheme();
            if (null == scheme)
                filePath = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            filePath = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row or the column was found.
                    cursor.close();
                }
            }
        }
        return filePath;
    }
}
