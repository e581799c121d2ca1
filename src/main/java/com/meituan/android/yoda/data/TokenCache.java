/*
 * Caches the token from the configured value provider behind one lazily built instance, fetching
 * it again once it is missing or older than an hour.
 */
package com.meituan.android.yoda.data;

import com.meituan.android.yoda.provider.ValueProvider;
import com.meituan.android.yoda.provider.YodaConfig;

/**
 *  token 本地缓存1个小时
 */
public final class TokenCache extends ValueProvider {
    private static TokenCache instance;
    private static final String TAG = TokenCache.class.getCanonicalName();
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    private static final int CACHE_DURATION_MS = 60 * 60 * 1000;
    private volatile String cachedToken = null;
    private volatile long cachedAt = 0;

    private TokenCache() {

    }

    public static TokenCache getInstance() {
        if (instance == null) {
            synchronized (TokenCache.class) {
                if (instance == null) {
                    instance = new TokenCache();
                }
            }
        }
        return instance;
    }

    @Override
    public String getValue() {
        // Fetches again if no token is held, no fetch time is set, or the age exceeds the limit.
        // For example, a token fetched 3,600,001 ms ago is fetched again. A null result is fetched
        // again on the next call.
        if (null == cachedToken || cachedAt <= 0
                || System.currentTimeMillis() - cachedAt > CACHE_DURATION_MS) {
            cachedToken = YodaConfig.getInstance().getValueProvider().getValue();
            cachedAt = System.currentTimeMillis();
        }
        return cachedToken;
    }
}
