/*
 * Reads an image file's width and height without decoding its pixels, by asking BitmapFactory for
 * the bounds only; it returns null for a null or empty path or when the file cannot be opened.
 */
package com.dianping.util.image;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

/**
 *  获取图片的长高<p>
 *
 */
public class ImageSizeReader {

    /**
     * 获取图片大小 - 宽高值
     *
     * @return 成功时 returnArray[0] 为宽度，returnArray[1] 为高度；失败时为 null。
     */
    public static int[] getImageSize(String imageFileFullPath) {
        int[] imageSize = null;
        if (null != imageFileFullPath && 0 != imageFileFullPath.length()) {
            FileInputStream filein = null;
            try {
                filein = new FileInputStream(imageFileFullPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills
                // outWidth and outHeight, which stay -1 when the data cannot be decoded, so a
                // non-image yields {-1, -1} rather than null.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(filein, null, options);
                imageSize = new int[]{options.outWidth, options.outHeight};
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != filein) {
                    try {
                        filein.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageSize;
    }
}
