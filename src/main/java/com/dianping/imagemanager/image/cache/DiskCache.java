package com.dianping.imagemanager.image.cache;

import android.content.Context;

import com.dianping.imagemanager.utils.FileMd5Utils;

import java.io.File;

/**
 * Downloaded files kept under the app's cache folder, one folder per bucket, named by the md5 of
 * the cache key.
 */
public class DiskCache {
    private static File root;

    public static synchronized void init(Context context) {
        if (root == null) {
            root = new File(context.getCacheDir(), "imagecache");
            root.mkdirs();
        }
    }

    private static File fileOf(CacheBucket bucket, String key) {
        if (root == null || key == null) {
            return null;
        }
        File dir = new File(root, (bucket == null ? CacheBucket.DEFAULT : bucket).name().toLowerCase());
        dir.mkdirs();
        return new File(dir, FileMd5Utils.md5(key));
    }

    /**
     * The cached file of the key, or null when there is none.
     */
    public static File getCachedFile(CacheBucket bucket, String key) {
        File file = fileOf(bucket, key);
        return file != null && file.isFile() ? file : null;
    }

    /**
     * Moves the file into the cache under the key; returns the cached path, or the given one when
     * the cache can't take it.
     */
    public static String putFile(String path, CacheBucket bucket, String key) {
        File target = fileOf(bucket, key);
        if (target == null || path == null) {
            return path;
        }
        File source = new File(path);
        if (target.equals(source)) {
            return path;
        }
        target.delete();
        return source.renameTo(target) ? target.getPath() : path;
    }

    public static synchronized void clear() {
        if (root != null) {
            delete(root);
            root.mkdirs();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
