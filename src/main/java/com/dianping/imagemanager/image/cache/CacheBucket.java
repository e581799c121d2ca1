package com.dianping.imagemanager.image.cache;

/**
 * The folders of the image disk cache.
 */
public enum CacheBucket {
    DEFAULT, PERMANENT, TEMPORARY
}
