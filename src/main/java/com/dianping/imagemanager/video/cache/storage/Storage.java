package com.dianping.imagemanager.video.cache.storage;

import com.dianping.imagemanager.video.cache.CacheInfo;

/**
 * Storage of cache info.
 */

public interface Storage {

    /**
     * Find the cache info of the url in the cache storage.
     *
     * @param url the url to identify the cache item.
     */
    CacheInfo get(String url);

    /**
     * Stores new cache info into the cache storage.
     *
     * @param url   the url to identify the cache item.
     * @param value the cache info.
     */
    void put(String url, CacheInfo value);

    /**
     * Clear all cache info from cache storage.
     */
    void clear();
}
