/*
 * Stores babel responses in a SQLite table keyed by request URL. get rebuilds a CachedResponse
 * from a stored body, JSON-encoded headers and save time. put writes the body, the current time
 * and the headers as a JSON object. Staleness is decided at read time from the entry's cache type
 * and is never stored.
 */
package com.dianping.babel.cache;

import android.content.Context;

import com.dianping.babel.CacheEntry;
import com.dianping.babel.CachedResponse;
import com.dianping.dataservice.cache.SqliteCache;
import com.dianping.dataservice.cache.SqliteCacheHelper;
import com.dianping.dataservice.mapi.impl.MapiRemoteExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Babel's response cache: bodies by URL in a SQLite table. A lookup always emits one response:
 * the stored one, stale once it is older than its cache type allows, or an empty stale one.
 */
public class CacheStore {

    private static final String TABLE = "babel";

    private final SqliteCache store;

    public CacheStore(Context context) {
        SqliteCacheHelper helper = SqliteCacheHelper.forTable(context, "babel_cache.db", TABLE);
        store = new SqliteCache(helper, TABLE);
    }

    public Observable<CachedResponse> get(final CacheEntry entry) {
        // fromCallable defers the lookup until subscription. An exception thrown inside, such as a
        // header JSONException or an unknown cache type name, reaches the subscriber as an error.
        return Observable.fromCallable(new Callable<CachedResponse>() {
            @Override
            public CachedResponse call() throws Exception {
                com.dianping.dataservice.cache.CacheEntry stored = store.getEntry(entry.url());
                if (stored == null) {
                    return new CachedResponse.Builder().setStale(true).build();
                }
                long age = System.currentTimeMillis() - stored.time;
                // The babel cache type maps to the mapi one by name, so both enums must share each
                // name; valueOf throws for a name the mapi enum lacks.
                long lifetime = MapiRemoteExecutor.lifetime(com.dianping.dataservice.mapi.CacheType.valueOf(entry.cacheType().name()));
                // Stale once the age reaches the lifetime: saved at 1000 and read at 6000 with a
                // lifetime of 5000 gives an age of 5000, so it is stale.
                return new CachedResponse.Builder().setStatusCode(200).setData(stored.value).setRawBody(stored.value)
                        .setHeaders(headersOf(stored.headers)).setFromCache(true).setTimestamp(stored.time)
                        .setStale(age >= lifetime).build();
            }
        });
    }

    /**
     * Returns false without writing when there is no body. Null headers are stored as null, which
     * headersOf reads back as an empty map.
     */
    public boolean put(CacheEntry entry, CachedResponse response) {
        if (response.getData() == null) {
            return false;
        }
        String headers = response.getHeaders() == null ? null : new JSONObject(response.getHeaders()).toString();
        return store.insert(entry.url(), response.getData(), System.currentTimeMillis(), headers);
    }

    /**
     * Rebuilds the header map from the stored JSON object, one entry per key.
     */
    private static HashMap<String, String> headersOf(String json) throws JSONException {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (json != null) {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                headers.put(key, object.getString(key));
            }
        }
        return headers;
    }
}
