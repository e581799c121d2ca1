/*
 * Key-value cache in the "picasso_cache" preferences file. A value sits under the md5 of its key,
 * and its expiry time, if any, sits under that hash plus "_expire".
 */
package com.dianping.base.util.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.imagemanager.utils.FileMd5Utils;

/**
 * Key-value cache kept in preferences. Entries are stored under the md5 of their key; an entry
 * put with an expiration (seconds) is still readable after it expires, and tells so.
 */
public final class PicassoCache {

    private static final String PREFS_NAME = "picasso_cache";
    private static final String EXPIRE_SUFFIX = "_expire";

    private static PicassoCache instance;

    private final SharedPreferences prefs;

    public static synchronized PicassoCache getInstance(Context context) {
        if (instance == null) {
            instance = new PicassoCache(context.getApplicationContext());
        }
        return instance;
    }

    private PicassoCache(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        String cacheKey = getCacheKey(key);
        // Drops any expiry an earlier put set, so the new value never reports as expired.
        prefs.edit().putString(cacheKey, value).remove(cacheKey + EXPIRE_SUFFIX).apply();
    }

    public void put(String key, String value, int expirationSeconds) {
        String cacheKey = getCacheKey(key);
        prefs.edit().putString(cacheKey, value)
                .putLong(cacheKey + EXPIRE_SUFFIX, System.currentTimeMillis() + expirationSeconds * 1000L).apply();
    }

    public String getCacheKey(String key) {
        return FileMd5Utils.md5(key);
    }

    /**
     * Takes the hashed key from getCacheKey, as isExpired does, unlike put and remove, which take
     * the plain key.
     */
    public String getValue(String cacheKey) {
        return prefs.getString(cacheKey, null);
    }

    public boolean isExpired(String cacheKey) {
        long expireAt = prefs.getLong(cacheKey + EXPIRE_SUFFIX, 0);
        // A missing expiry reads as 0, which means the value never expires.
        return expireAt > 0 && expireAt < System.currentTimeMillis();
    }

    public void remove(String key) {
        String cacheKey = getCacheKey(key);
        prefs.edit().remove(cacheKey).remove(cacheKey + EXPIRE_SUFFIX).apply();
    }

    public void clear() {
        // Empties the whole preferences file, not only the entries put here.
        prefs.edit().clear().apply();
    }
}
