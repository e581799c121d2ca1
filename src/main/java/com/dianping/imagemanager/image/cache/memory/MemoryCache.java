/*
 * Keeps decoded bitmaps in memory under cache keys through one shared instance; init must run
 * before get and put do anything, and each bitmap weighs its byte count against the budget set
 * there.
 */
package com.dianping.imagemanager.image.cache.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by cache key, up to an eighth of the app's memory class.
 */
public class MemoryCache {
    private static final MemoryCache INSTANCE = new MemoryCache();

    private LruCache<String, Bitmap> cache;

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (cache == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // An eighth of the memory class, in bytes: a class of 64 gives 64 * 1024 * 1024 / 8 =
            // 8 MB; without the service a class of 16 is assumed, giving 2 MB.
            int maxBytes = (am == null ? 16 : am.getMemoryClass()) * 1024 * 1024 / 8;
            cache = new LruCache<String, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
    }

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = cache == null || key == null ? null : cache.get(key);
        // A recycled bitmap reads as a miss, so a caller never gets one it can no longer draw.
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (cache != null && key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public synchronized void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }
}
