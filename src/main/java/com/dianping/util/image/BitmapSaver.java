/*
 * Writes a Bitmap to a file as JPEG at quality 100, creating the file first when it does not
 * exist, and reports the outcome as a boolean instead of throwing. Any exception during creation,
 * compression or flushing turns the result into false, and the stream is closed on every path that
 * opened it.
 */
package com.dianping.util.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存bitmap为jpg
 *
 */
public class BitmapSaver {

    /**
     * @param bitmap   要保存的bitmap对象
     * @param jpegFile 目标文件，此文件会被覆盖
     * @return 是否保存成功
     */
    public static boolean saveAsJpeg(Bitmap bitmap, File jpegFile) {
        boolean isSuccess = true;
        if (bitmap == null || jpegFile == null) {
            return false;
        }
        FileOutputStream fos = null;

        try {

            // An existing file is reused as is, and FileOutputStream truncates it, so its old
            // content is overwritten.
            if (!jpegFile.exists())
                isSuccess = jpegFile.createNewFile();

            if (isSuccess) {
                fos = new FileOutputStream(jpegFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}
