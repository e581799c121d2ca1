/*
 * Converts images between Bitmap, Base64 text and files. It resolves file and content Uris to
 * paths, shrinks bitmaps to fit a box, and writes JPEGs to the camera folder on external storage.
 * The methods are independent static helpers that share no state.
 */
package com.dianping.base.util.misc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static Bitmap base64ToBitmap(String base64) {
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the decoded bytes are not an image it can read.
        return BitmapFactory.decodeByteArray(decodedString,
                0, decodedString.length);
    }

    public static boolean isBase64Image(String imageStr) {
        // Checks only that both markers appear somewhere in the text; their position and order are
        // not checked.
        return imageStr != null && imageStr.contains("data:image")
                && imageStr.contains("base64");
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            // A Uri without a scheme, such as a bare path, is returned as it is. Schemes other
            // than file and content yield null.
            if (scheme == null)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();

            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // Reads the DATA column of the first row. A null cursor, an empty result or a
                // missing column all leave path null.
                Cursor cursor = context.getContentResolver().query(uri, new String[] { ImageColumns.DATA },
                        null, null, null);

                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    public static String getPathFromUriString(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        return getPathFromUri(context, uri);
    }

    public static Bitmap scaleBitmap(Bitmap bmp, int maxWidth, int maxHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Capping the limits at the current size keeps the scale at 1 or below, so a bitmap is
        // never enlarged. For example, 2000x1000 into 800x800 gives scales 0.4 and 0.8; the
        // smaller, 0.4, yields 800x400.
        int maxW = Math.min(width, maxWidth);
        int maxH = Math.min(height, maxHeight);
        float scaleWidth = (float) maxW / width;
        float scaleHeight = (float) maxH / height;
        float scale = Math.min(scaleWidth, scaleHeight);
        width = Math.max(1, (int) (width * scale));
        // Each side is at least 1 pixel, so a tiny scale cannot ask for a zero size.
        height = Math.max(1, (int) (height * scale));

        return Bitmap.createScaledBitmap(bmp, width, height, false);
    }

    public static String bitmapToBase64(Bitmap bitmap, String type, int quality) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // Only the exact string "jpg" selects JPEG. Anything else, including "jpeg" or null, gives
        // PNG, which ignores quality.
        if ("jpg".equals(type)) {
            format = Bitmap.CompressFormat.JPEG;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(format, quality, baos);

        byte[] byteArray = baos.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static File saveBitmapToGallery(Bitmap bitmap) {
        File path = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (!path.exists()) {
            // mkdir creates only the last folder, so it fails when DCIM is absent.
            path.mkdir();
        }
        // The name is the current time in milliseconds, so two saves within one millisecond write
        // the same file.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(path, filename);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed, so it may not exist.
        return file;
    }

}
