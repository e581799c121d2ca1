package com.dianping.dataservice.cache;

/**
 * Keyed storage of cached bodies, each with a time and header JSON.
 */
public interface CacheStore {

    /**
     * The stored time of the key, or -1 when it is absent.
     */
    long getTime(String key);

    CacheEntry getEntry(String key);

    boolean touch(String key, long time);

    int update(String key, byte[] value, long time, String headerJson);

    boolean insert(String key, byte[] value, long time, String headerJson);

    boolean remove(String key);

    void clear();

    int count();

    long findTrimTime(int maxCount);

    int deleteOlderThan(long time);
}
