/*
 * Storage that keeps nothing: get always returns null, and put and clear do nothing.
 */
package com.dianping.imagemanager.video.cache.storage;

import com.dianping.imagemanager.video.cache.CacheInfo;

public class EmptyStorage implements Storage {

    @Override
    public CacheInfo get(String key) {
        return null;
    }

    @Override
    public void put(String key, CacheInfo cacheInfo) {

    }

    @Override
    public void clear() {

    }

}
