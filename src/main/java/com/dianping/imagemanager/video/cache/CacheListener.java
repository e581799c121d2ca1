package com.dianping.imagemanager.video.cache;

import java.io.File;

/**
 * Told how much of a video the cache holds as it fills.
 */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
