/*
 * Saves a capture of the requested area to external storage, registers it in the media gallery and
 * returns its localId to the page. exec first checks the write-storage permission and either
 * captures at once or asks for it; the answer comes back through onRequestPermissionsResult under
 * the same request code. The capture is delegated to jsHost().addBridgeMethod, and its
 * CaptureCallback does the saving on a new thread. Each failure path reports through
 * callbackError.
 */
package com.dianping.titans.js.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.dianping.titans.util.file.LocalFileId;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureScreenHandler extends BaseJsHandler {
    /**
     * Tags the storage permission request, so onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private final int requestCode = 220;
    public static final String DEFAULT_AREA = "screen";
    /**
     * Rewritten on each exec, so the capture uses the area of the latest request.
     */
    private String area = DEFAULT_AREA;

    public CaptureScreenHandler() {
    }

    @Override
    public void exec() {
        // A missing area falls back to "screen", the same value as DEFAULT_AREA.
        area = jsBean().argsJson.optString("area", "screen");

        if (isPermissionGranted(jsHost().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestCapture();
        } else {
            Activity activity = jsHost().getActivity();
            // Without an activity no permission prompt can be shown, so the page gets error -100
            // at once.
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                callbackError(-100, "app need authroized");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.requestCode) {
            // An empty grantResults array counts as denied, the same as an explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCapture();
            } else {
                callbackError(-100, "app need authroized");
            }
        }
    }


    private void requestCapture(){
            captureScreen();
    }


    /**
     * Sends {status: "fail", errorCode, errorMsg} to the page; the empty catch only covers
     * JSONException from put.
     */
    private void callbackError(int errorCode, String errorMsg) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("status", "fail");
            resultJson.put("errorCode", errorCode);
            resultJson.put("errorMsg", errorMsg);
        } catch (JSONException e) {
        }
        jsCallback(resultJson);
    }

    private void captureScreen() {
        // Storage must be mounted writable, otherwise the request fails before any capture starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            callbackError(-1, "internal error");
            return;
        }
        //capture screen
        jsHost().addBridgeMethod(area, new CaptureCallback() {
            @Override
            public void onCaptured(final Bitmap bitmap, final Bitmap.CompressFormat compressFormat) {
                // Compressing and writing the file run on a new thread, so onCaptured returns
                // without waiting on disk.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            try {
                                File pathFile = new File(Environment.getExternalStorageDirectory(), "capture");
                                // mkdirs only runs when the folder is missing, and a failure to
                                // create it ends the request with error -1.
                                if (!pathFile.exists() && !pathFile.mkdirs()) {
                                    callbackError(-1, "internal error");
                                    return;
                                }

                                Bitmap.CompressFormat format;
                                String mimeType;
                                String fileExt;
                                // A format given by the capturer wins, with any format other than
                                // PNG or WEBP saved as JPEG. With no format, a bitmap with alpha
                                // is saved as PNG to keep transparency, else as JPEG. For example,
                                // a null format and an opaque bitmap give pic_123.jpg.
                                if (compressFormat != null) {
                                    format = compressFormat;
                                    if (format == Bitmap.CompressFormat.PNG) {
                                        mimeType = "image/png";
                                        fileExt = ".png";
                                    } else if (format == Bitmap.CompressFormat.WEBP) {
                                        mimeType = "image/webp";
                                        fileExt = ".webp";
                                    } else {
                                        mimeType = "image/jpeg";
                                        fileExt = ".jpg";
                                    }
                                } else if (bitmap.hasAlpha()) {
                                    format = Bitmap.CompressFormat.PNG;
                                    mimeType = "image/png";
                                    fileExt = ".png";
                                } else {
                                    format = Bitmap.CompressFormat.JPEG;
                                    mimeType = "image/jpeg";
                                    fileExt = ".jpg";
                                }
                                String fileName = "pic_" + System.currentTimeMillis() + fileExt;
                                File targetFile = new File(pathFile, fileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                                try {
                                    // Quality 100 is the highest setting. The finally block closes
                                    // the stream even if compress or flush throws.
                                    bitmap.compress(format, 100, fileOutputStream);
                                    fileOutputStream.flush();
                                } finally {
                                    fileOutputStream.close();
                                }

                                //save to gallery
                                ContentValues contentValues = new ContentValues(7);
                                contentValues.put("title", fileName);
                                contentValues.put("_display_name", fileName);
                                contentValues.put("datetaken", System.currentTimeMillis());
                                contentValues.put("mime_type", mimeType);
                                contentValues.put("_data", targetFile.getAbsolutePath());
                                ContentResolver contentResolver = jsHost().getContext().getContentResolver();
                                // Looks up a gallery row with the same path. If one is found it is
                                // updated by its _id, otherwise a new row is inserted, so a path
                                // found here is not added twice.
                                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{targetFile.getAbsolutePath()}, null);
                                try {
                                    if (cursor.moveToFirst()) {
                                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                        contentResolver.update(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id), contentValues, null, null);
                                    } else {
                                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    }
                                } finally {
                                    cursor.close();
                                }

                                // The localId is what the page receives to refer to the saved
                                // file; an empty id is treated as a failure.
                                String localId = new LocalFileId(targetFile).getLocalId();
                                if (TextUtils.isEmpty(localId)) {
                                    callbackError(-1, "internal error");
                                } else {
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("localId", localId);
                                    jsCallback(resultJson);
                                }
                            } catch (Throwable e) {
                                callbackError(-1, "internal error");
                            }
                        } else {
                            callbackError(-1, "internal error");
                        }
                    }
                }).start();
            }

            // A failed capture and an unavailable capturer report the same -1 error as a failed
            // save, so the page cannot tell these cases apart.
            @Override
            public void onCaptureError() {
                callbackError(-1, "internal error");
            }

            @Override
            public void onCaptureUnavailable() {
                callbackError(-1, "internal error");
            }
        });
    }

    /**
     * Results of jsHost().addBridgeMethod. onCaptured may pass a null bitmap or a null format, and
     * both are handled.
     */
    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap, Bitmap.CompressFormat compressFormat);

        void onCaptureError();

        void onCaptureUnavailable();
    }
}
