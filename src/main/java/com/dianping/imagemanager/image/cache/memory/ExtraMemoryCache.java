/*
 * Holds undecoded image bytes in memory under cache keys through one shared instance; each array
 * weighs its length, so the LruCache drops the least recently used arrays once their total passes
 * 4 MB.
 */
package com.dianping.imagemanager.image.cache.memory;

import android.util.LruCache;

/**
 * Undecoded results (bytes) by cache key, up to 4 MB.
 */
public class ExtraMemoryCache {
    private static final ExtraMemoryCache INSTANCE = new ExtraMemoryCache();

    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    public static ExtraMemoryCache getInstance() {
        return INSTANCE;
    }

    public byte[] get(String key) {
        // A null key reads as a miss here, because LruCache rejects null keys.
        return key == null ? null : cache.get(key);
    }

    public void put(String key, byte[] bytes) {
        if (key != null && bytes != null) {
            cache.put(key, bytes);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
