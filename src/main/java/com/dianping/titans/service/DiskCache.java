/*
 * Keeps downloaded files in one directory under an LRU limit counted in kilobytes. keyFor derives
 * file names from URLs, and the constructor indexes files already on disk. Lookups of unknown keys
 * fall back to the directory, and files pushed out for size are deleted and reported to an
 * EvictionListener.
 */
package com.dianping.titans.service;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存
 */
class DiskCache extends LruCache<String, File> {

    private File directory; // 下载的文件目录

    private EvictionListener listener; // 文件清除回调

    private MessageDigest digest; // url 的摘要算法

    DiskCache(int maxSize, File directory, EvictionListener listener) {
        super(maxSize);
        // The directory must already exist; a missing one is rejected, not created.
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory.getAbsolutePath() + " is not a directory");
        }
        this.directory = directory;
        try {
            // If MD5 is unavailable, digest stays null and keyFor uses Base64 instead.
            this.digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignored) {
        }

        File[] files = this.directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Empty files are deleted instead of indexed. Every other file is added, which can
                // already evict files by size.
                if (file.length() == 0) {
                    // 文件长度为空
                    file.delete();
                } else {
                    put(file.getName(), file);
                }
            }
        }

        // The listener is set after the scan, so files evicted while indexing are deleted without
        // a notification.
        this.listener = listener;
    }

    @NonNull
    File fileFor(String url, boolean noQuery) {
        return new File(directory, keyFor(url, noQuery));
    }

    @Override
    /**
     * 清理过期的缓存
     */
    protected void entryRemoved(boolean evicted, String key, File value, File newValue) {
        // 过期删除文件
        if (evicted) {
            // Only size-driven evictions delete the file. remove, or replacement by put, only
            // drops the mapping.
            boolean deleted = value.delete();
            if (this.listener != null && deleted) {
                this.listener.onEvicted(key);
            }
        }
    }

    @Override
    protected File create(String key) {
        // LruCache calls this on a get miss, and an existing file found here is then added to the
        // cache.
        return findExistingFile(key);
    }

    /**
     * check文件是否存在
     */
    protected File findExistingFile(String name) {
        File file = new File(directory, name);
        return !file.exists() ? null : file;
    }

    @Override
    protected int sizeOf(String key, File value) {
        return sizeInKb(key, value);
    }

    /**
     * 文件大小
     */
    protected int sizeInKb(String key, File value) {
        // Size in whole kilobytes, rounded down: a 1,500-byte file counts as 1, and a file under
        // 1,024 bytes counts as 0.
        return (int) value.length() / 1024;
    }

    /**
     * url 利用 MD5 算法生成对应的文件名
     */
    String keyFor(String url, boolean noQuery) {
        // 去除query
        if (noQuery) {
            url = Uri.parse(url)
                    .buildUpon()
                    .clearQuery()
                    .build()
                    .toString();
        }

        if (digest != null) {
            // MD5 gives 16 bytes, so the key is 32 lowercase hex characters.
            byte[] bytes = digest.digest(url.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two hex digits: 0x0A gives 0x10A, printed as 10a, and
            // substring(1,3) keeps 0a.
            for (byte b : bytes) {
                // 用0x100补0，保证每个byte输出两位十六进制
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        }
        return Base64.encodeToString(url.getBytes(), Base64.URL_SAFE);
    }

    interface EvictionListener {
        void onEvicted(String key);
    }
}
