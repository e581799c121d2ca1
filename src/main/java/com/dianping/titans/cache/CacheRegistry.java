/*
 * Keeps a static, thread-safe map of cache providers keyed by tag. initAll and findStream walk
 * every registered provider, and findStream returns the first non-null stream.
 */
package com.dianping.titans.cache;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class CacheRegistry {
    private static final ConcurrentHashMap<String, CacheProvider> providers = new ConcurrentHashMap<>();

    public static void initAll(Context context) {
        for (CacheProvider provider : providers.values()) {
            provider.initialize(context);
        }
    }

    public static void register(String tag, CacheProvider provider) {
        // Replaces any provider already under this tag; ConcurrentHashMap throws
        // NullPointerException for a null tag or provider.
        providers.put(tag, provider);
    }

    /**
     * Returns the unregistered provider if one was associated with
     * tag, otherwise return null.
     */
    public static CacheProvider unregister(String tag) {
        return providers.remove(tag);
    }

    public static CacheProvider getProvider(String tag) {
        return providers.get(tag);
    }

    public static MimeTypeInputStream findStream(Context context, String url, String etag) {
        // ConcurrentHashMap values have no defined order, so when several providers hold the same
        // URL, which one wins is not fixed; with no providers or no match the result is null.
        for (CacheProvider provider : providers.values()) {
            MimeTypeInputStream stream = provider.openCachedStream(context, url, etag);
            if (stream != null) return stream;
        }
        return null;
    }
}
