/*
 * Caches mapi response bodies in a SQLite table keyed by URL. exec reads the entry on the
 * background looper, decides from its age and the request's cache type whether it is fresh, and
 * posts the answer to the main thread: onRequestFinish for a fresh copy, onRequestFailed
 * otherwise. put stores only byte-array results, so what comes back is the stored bytes, not a
 * decoded object.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.cache.CacheEntry;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.cache.SqliteCache;
import com.dianping.dataservice.cache.SqliteCacheHelper;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.util.BackgroundLooper;

import java.util.Collections;

/**
 * The mapi response cache: bodies kept by URL in a SQLite table, looked up on the background
 * looper and answered on the main thread. A copy is usable while it is younger than its cache
 * type allows (NORMAL 5 minutes, HOURLY an hour, DAILY and SERVICE a day); CRITICAL takes a copy
 * of any age.
 */
public class MapiRemoteExecutor implements CacheService {

    private static final String TABLE = "mapi";
    private static final long MINUTE = 60 * 1000L;

    private final SqliteCache store;
    /**
     * Lookups run on this looper so SQLite reads don't block the caller's thread.
     */
    private final Handler workerHandler = new Handler(BackgroundLooper.getLooper());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapiRemoteExecutor(Context context, HttpService httpService) {
        SqliteCacheHelper helper = SqliteCacheHelper.forTable(context, "mapi_cache.db", TABLE);
        store = new SqliteCache(helper, TABLE);
    }

    /**
     * Age limit in milliseconds; anything not listed, DISABLED included, gets 0, so such a copy
     * never counts as fresh.
     */
    public static long lifetime(CacheType type) {
        switch (type) {
            case NORMAL:
                return 5 * MINUTE;
            case HOURLY:
                return 60 * MINUTE;
            case DAILY:
            case SERVICE:
                return 24 * 60 * MINUTE;
            case CRITICAL:
                // Set to the largest long so that a copy of any age passes the freshness test.
                return Long.MAX_VALUE;
            default:
                return 0;
        }
    }

    @Override
    public void exec(final HttpRequest request, final RequestListener<HttpRequest, HttpResponse> listener) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                CacheEntry entry = store.getEntry(request.url());
                // Requests that aren't MapiRequests get DISABLED and so can only be answered as
                // failures.
                CacheType type = request instanceof MapiRequest ? ((MapiRequest) request).defaultCacheType() : CacheType.DISABLED;
                // For example a NORMAL entry stored 3 minutes ago has an age of 180000 ms, under
                // 300000, and is fresh; at 6 minutes it is not.
                boolean fresh = entry != null && System.currentTimeMillis() - entry.time < lifetime(type);
                // A stale copy still carries its bytes as the result, marked "expired", so a
                // failure handler can fall back to it; a missing entry has a null result.
                final HttpResponse response = entry == null
                        ? new BasicHttpResponse(0, null, Collections.<NameValuePair>emptyList(), "no cached copy")
                        : new BasicHttpResponse(0, entry.value, Collections.<NameValuePair>emptyList(), fresh ? null : "expired");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fresh) {
                            listener.onRequestFinish(request, response);
                        } else {
                            listener.onRequestFailed(request, response);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean put(HttpRequest request, HttpResponse response, long time) {
        // Only raw byte bodies are stored; anything else is refused with false and nothing is
        // written.
        if (!(response.result() instanceof byte[])) {
            return false;
        }
        return store.insert(request.url(), (byte[]) response.result(), time, null);
    }

    @Override
    public void remove(HttpRequest request) {
        store.remove(request.url());
    }

    @Override
    public void clear() {
        store.clear();
    }
}
