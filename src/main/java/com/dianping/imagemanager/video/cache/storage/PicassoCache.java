/*
 * Stores each URL's source length and MIME type as two private preference entries, keyed by the
 * URL plus a suffix.
 */
package com.dianping.imagemanager.video.cache.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.imagemanager.video.cache.CacheInfo;

/**
 * Keeps the cache info of each URL in the app's preferences, so it outlives the process.
 */
public class PicassoCache implements Storage {
    private final SharedPreferences preferences;

    public PicassoCache(Context context) {
        preferences = context.getSharedPreferences("video_cache_info", Context.MODE_PRIVATE);
    }

    @Override
    public CacheInfo get(String url) {
        // A missing length reads as -1, so get returns null and the caller fetches the info again.
        // A stored mime may still be null.
        int length = preferences.getInt(url + "#length", -1);
        return length < 0 ? null : new CacheInfo(url, length, preferences.getString(url + "#mime", null));
    }

    @Override
    public void put(String url, CacheInfo value) {
        preferences.edit().putInt(url + "#length", value.length).putString(url + "#mime", value.mime).apply();
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }
}
