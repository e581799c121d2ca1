package com.meituan.android.common.unionid.oneid.cache;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A copy of the local id on external storage, so it outlives the app's own data.
 */
public class IdCache {
    private static final String FILE_PATH = ".oneid/local_id";

    public static void saveId(String id) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), FILE_PATH);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(id.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
            // no external storage: the id lives in the prefs only
        }
    }

    /**
     * "" when there is no copy.
     */
    public static String readId() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), FILE_PATH);
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read;
            try {
                read = in.read(bytes);
            } finally {
                in.close();
            }
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
