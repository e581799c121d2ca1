package com.dianping.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Replaces the file's content with the text in UTF-8; false when it cannot be written.
     */
    public static boolean writeString(File file, String text) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(EncodingUtils.encode(text, null));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
