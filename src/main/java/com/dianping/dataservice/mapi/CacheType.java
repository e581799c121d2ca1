package com.dianping.dataservice.mapi;

/**
 * How a mapi request uses the response cache: NORMAL, HOURLY, DAILY and SERVICE answer from a
 * fresh cached copy first; CRITICAL goes to the network and falls back to any cached copy;
 * DISABLED never touches the cache.
 */
public enum CacheType {
    NORMAL,
    HOURLY,
    DAILY,
    SERVICE,
    CRITICAL,
    DISABLED
}
