package com.dianping.babel;

import com.dianping.babel.cache.CacheType;

import java.io.InputStream;
import java.util.HashMap;

/**
 * A request as the babel cache keeps it: where it goes, what it sends and how it may be cached.
 */
public class CacheEntry {

    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final long timeout;
    private final CacheType cacheType;

    public CacheEntry(String url, String method, HashMap<String, String> headers, InputStream input, long timeout,
                      CacheType cacheType) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.input = input;
        this.timeout = timeout;
        this.cacheType = cacheType;
    }

    public String url() {
        return url;
    }

    public CacheType cacheType() {
        return cacheType;
    }
}
