/*
 * Maps an image file's EXIF orientation tag to a rotation of 0, 90, 180 or 270 degrees.
 */
package com.sankuai.meituan.android.knb.util;

import android.media.ExifInterface;
import android.text.TextUtils;

public class ExifOrientation {

    public static int getExifRotation(String imgPath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(orientation)) {
                // Only the three pure rotations map to degrees; flipped, transposed or normal
                // orientations fall through and stay 0.
                switch (Integer.parseInt(orientation)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        } catch (Exception e) {
            // Unreadable files and non-numeric tags end here and yield 0.
            e.printStackTrace();
        }
        return degree;
    }
}
