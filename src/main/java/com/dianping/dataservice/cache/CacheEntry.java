package com.dianping.dataservice.cache;

/**
 * One cached body with its time (ms) and its headers as JSON.
 */
public class CacheEntry {

    public final String key;
    public final byte[] value;
    public final long time;
    public final String headers;

    public CacheEntry(String key, byte[] value, long time, String headers) {
        this.key = key;
        this.value = value;
        this.time = time;
        this.headers = headers;
    }
}
