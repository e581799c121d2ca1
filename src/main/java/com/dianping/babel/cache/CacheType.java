package com.dianping.babel.cache;

/**
 * How long a cached response may answer a request (see CacheStore).
 */
public enum CacheType {
    DISABLED, NORMAL, HOURLY, DAILY, CRITICAL, SERVICE
}
