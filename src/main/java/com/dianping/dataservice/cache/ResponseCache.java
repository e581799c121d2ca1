/*
 * Serves HTTP responses from a CacheStore keyed by request URL, and keeps the store's row count in
 * memory. exec and enqueue record a PendingRequest in a map keyed by the request and post it to a
 * background looper. The worker loads the entry. If the entry is past expiry and has an etag, the
 * worker sends a conditional GET through the HttpService and stores a 2xx result; otherwise it
 * passes the loaded response on. Every outcome is posted to the main looper, which delivers it
 * only if the same PendingRequest is still mapped, so cancel before delivery suppresses the
 * callback.
 */
package com.dianping.dataservice.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.ProgressListener;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.util.BackgroundLooper;
import com.dianping.util.Log2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCache implements CacheService {

    private static final String CACHE_TAG = "dpservicecache";

    private CacheStore store;
    private HttpService service;

    public ResponseCache(HttpService service, CacheStore store) {
        this.store = store;
        this.service = service;
        // Seeded from the store here. storeResponse and removeKey change it, clear and trims
        // reload it from the store, and replacing inserts leave it as is.
        count.set(store.count());
    }

    private HttpService getService() {
        return service;
    }

    /**
     * Returns the stored T column, the expiry in milliseconds. SqliteCache returns -1 for a
     * missing key or a failed read, and upsertResponse takes a negative value to mean no row.
     */
    public long getCacheTime(String key) {
        return store.getTime(key);
    }

    @Override
    public void remove(HttpRequest request) {
        removeKey(keyOf(request));
    }

    /**
     * Decrements only when the store reports a deleted row, so removing an absent key leaves the
     * count unchanged.
     */
    public void removeKey(String key) {
        if (store.remove(key)) {
            count.decrementAndGet();
        }
    }

    /**
     * Expiry is now plus the Cache-Policy header in seconds. For example, Cache-Policy 60 with now
     * 1,000,000 gives 1,060,000. A missing header counts as 0, so the entry expires at now. A
     * non-numeric value makes Long.valueOf throw NumberFormatException.
     */
    public boolean storeResponse(String key, HttpResponse resp, long now) {
        byte[] v = (byte[]) resp.result();
        long expire = Long.valueOf(findHeaderValue(resp
                .headers(), "Cache-Policy", "0")).longValue() * 1000L + now;
        String headerJson = headersToJson(resp.headers());
        boolean saved = store.insert(key, v, expire, headerJson);
        // upsertResponse calls this only when the key has no row, so each increment on that path
        // matches a new row.
        if (saved) {
            count.incrementAndGet();
        }
        return saved;
    }

    // Row count of the store, kept in memory.
    private final AtomicInteger count = new AtomicInteger();

    public int getCount() {
        return count.get();
    }

    @Override
    public boolean put(HttpRequest request, HttpResponse response, long cacheTime) {
        return upsertResponse(keyOf(request), response, cacheTime);
    }

    /**
     * Bodies that are not byte[] are not stored, and the call returns false. A key with no row
     * goes through storeResponse, which inserts it and counts it. An existing key is updated in
     * place, so the count is unchanged, and success means at least one row changed.
     */
    public boolean upsertResponse(String key, HttpResponse resp, long now) {
        long expireAtMillis;
        Object o = resp.result();
        if (o instanceof byte[]) {
            byte[] v = (byte[]) o;
            String headerJson;
            if (getCacheTime(key) < 0) {
                return storeResponse(key, resp, now);
            } else {
                String strExpireInSeconds = findHeaderValue(resp.headers(), "Cache-Policy", "0");
                expireAtMillis = Long.valueOf(strExpireInSeconds).longValue() * 1000L + now;
                headerJson = headersToJson(resp.headers());
                return store.update(key, v, expireAtMillis, headerJson) > 0;
            }
        }
        return false;
    }

    public boolean touch(HttpRequest request, long now) {
        return touch(keyOf(request), now);
    }

    /**
     * With SqliteCache this rewrites only the expiry, keeping the body and headers, and returns
     * false when the key has no row.
     */
    public boolean touch(String key, long now) {
        return store.touch(key, now);
    }

    @Override
    public void clear() {
        store.clear();
        // The count is reread from the store rather than set to zero, so it matches whatever rows
        // remain if the delete failed.
        count.set(store.count());
    }

    public synchronized void flush() {
    }

    /**
     * The in-memory count decides whether trimming is needed. The store then returns the expiry of
     * the row at offset excess in ascending T order, and everything expiring before it is deleted.
     * For example, with count 120 and maxRows 100, the cutoff is the 21st-smallest T, so 20 rows
     * go when expiries are distinct and fewer when ties share the cutoff. A cutoff of 0 or less
     * trims nothing and returns 0.
     */
    public synchronized int trimToCount(int maxRows) {
        int n = getCount() - maxRows;
        if (n > 0) {
            long expireAtMillis = store.findTrimTime(maxRows);
            if (expireAtMillis > 0)
                return trimExpired(expireAtMillis);
        }
        return 0;
    }

    /**
     * Deletes rows whose expiry is strictly below the given millis, then rereads the count so it
     * matches the store.
     */
    public synchronized int trimExpired(long expireAtMillis) {
        int deleted = store.deleteOlderThan(expireAtMillis);
        count.set(store.count());
        return deleted;
    }

    /**
     * A miss is never null. It returns a CachedHttpResponse with a null body and error text, and
     * callers test result().
     */
    public CachedHttpResponse loadResponse(HttpRequest request) {
        CacheEntry cache = store.getEntry(keyOf(request));
        if (cache == null) {
            return new CachedHttpResponse(0, null, null, "error.");
        }
        // A hit passes the stored expiry, body and header JSON through to CachedHttpResponse.
        return new CachedHttpResponse(cache.time, cache.value, cache.headers, null);
    }

    /**
     * Per-call state shared by enqueue, the worker, the network callbacks and main-thread
     * delivery. response is filled in before the object is posted to the main handler, and
     * timestamp is set to a negated elapsedRealtime when a revalidation starts.
     */
    private static class PendingRequest {
        public HttpRequest request;
        public RequestListener<HttpRequest, HttpResponse> listener;
        public int retries;
        public long timestamp;
        public HttpResponse response;

        public PendingRequest(HttpRequest request,
                RequestListener<HttpRequest, HttpResponse> l) {
            this.request = request;
            this.listener = l;
        }
    }

    /**
     * Keyed by the request object, so a given request instance can be pending only once. Delivery
     * and cancel compare the mapped value by identity.
     */
    private final ConcurrentHashMap<DataRequest, PendingRequest> pending = new ConcurrentHashMap<DataRequest, PendingRequest>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PendingRequest wait = (PendingRequest) msg.obj;
            // The two-argument remove succeeds only if this exact PendingRequest is still mapped,
            // so a cancelled request gets no callback.
            PendingRequest pd = pending.remove(wait.request, wait) ? wait : null;
            if (pd != null) {
                HttpResponse ret = pd.response;
                // A null body means a miss or a failed revalidation, and it is reported through
                // onRequestFailed.
                if (ret.result() != null) {
                    pd.listener.onRequestFinish(pd.request, ret);
                } else {
                    pd.listener.onRequestFailed(pd.request, ret);
                }
            }
        }
    };

    private final Handler workerHandler = new Handler(BackgroundLooper.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PendingRequest wait = (PendingRequest) msg.obj;
            // The request is looked up again instead of trusting msg.obj, so a cancel between
            // enqueue and this point stops the work before any store read.
            final PendingRequest pending = ResponseCache.this.pending.get(wait.request);
            if (pending == null) {
                return;
            }

            final CachedHttpResponse cachedResponse = loadResponse(pending.request);
            // The request's headers are copied into a new list, so adding Cache-Support and the
            // validators leaves the caller's list as it was.
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            if (pending.request.headers() != null) {
                headers.addAll(pending.request.headers());
            }
            headers.add(new BasicNameValuePair("Cache-Support", "true"));
            // Stale entry with an etag: revalidate it against the server.
            if (cachedResponse.result() != null
                    && System.currentTimeMillis() > cachedResponse.getExpiry()
                    && !TextUtils.isEmpty(findHeaderValue(cachedResponse.headers(), "etag", ""))) {
                JSONObject json = null;
                try {
                    json = new JSONObject(cachedResponse.getHeaderJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The stored header JSON has lower-cased keys from headersToJson, so the
                // validators are read by lower-case names.
                headers.add(new BasicNameValuePair("If-None-Match", json.optString("etag")));
                headers.add(new BasicNameValuePair("If-Modified-Since", json
                        .optString("last-modified")));
                // The request's own headers go with Cache-Support and the validators.
                getService().exec(
                        new BasicHttpRequest(pending.request.url(), "GET", null, headers), new ProgressListener() {
                            @Override
                            public void onRequestStart(DataRequest request) {
                                recordStartTime((HttpRequest) request);
                            }

                            @Override
                            public void onRequestProgress(DataRequest request, int current,
                                    int total) {
                                reportProgress((HttpRequest) request, current, total);
                            }

                            @Override
                            public void onRequestFailed(DataRequest req, DataResponse resp) {
                                handleFailure((HttpRequest) req, (HttpResponse) resp);
                            }

                            @Override
                            public void onRequestFinish(DataRequest req, DataResponse resp) {
                                handleFinish((HttpRequest) req, (HttpResponse) resp);
                            }

                            public void recordStartTime(HttpRequest request) {
                                pending.timestamp = -SystemClock.elapsedRealtime();
                            }

                            public void reportProgress(HttpRequest request, int current,
                                    int total) {
                            }

                            public void handleFinish(HttpRequest request,
                                    HttpResponse response) {
                                // Only 2xx statuses are stored and delivered as results; any other
                                // status is handed to handleFailure.
                                if (response.statusCode() / 100 == 2) {
                                    BasicHttpResponse cachedResp;
                                    String hitCache = findHeaderValue(response.headers(),
                                            "Cache-Hit", "false");
                                    // When the reply carries Cache-Hit true, the previously cached
                                    // body is kept with the new headers; otherwise the new body
                                    // replaces it.
                                    if ("true".equals(hitCache)) {
                                        cachedResp = new BasicHttpResponse(response.statusCode(),
                                                cachedResponse.result(), response.headers(), null);
                                    } else {
                                        byte[] body = (byte[]) response.result();
                                        cachedResp = new BasicHttpResponse(response.statusCode(),
                                                body, response.headers(), null);
                                    }
                                    // Saved under the key of the original request, not the
                                    // revalidating one, so later lookups find it.
                                    put(pending.request, cachedResp, System.currentTimeMillis());
                                    pending.response = cachedResp;
                                    mainHandler.sendMessage(mainHandler.obtainMessage(0, pending));
                                } else {
                                    handleFailure(request, response);
                                }
                            }

                            public void handleFailure(HttpRequest request,
                                    HttpResponse response) {
                                // Failures are delivered with a null body and the response's
                                // error, so the caller gets onRequestFailed rather than the older
                                // cached copy.
                                pending.response = new CachedHttpResponse(0, null, null, response
                                        .error());
                                mainHandler.sendMessage(mainHandler.obtainMessage(0, pending));
                            }
                        });
            } else {
                // This covers a fresh hit, a stale entry without an etag, and a miss. The loaded
                // response is delivered as it is, and the main handler chooses finish or failed by
                // whether it has a body.
                pending.response = cachedResponse;
                mainHandler.sendMessage(mainHandler.obtainMessage(0, pending));
            }
        }
    };

    /**
     * onRequestStart runs on the caller's thread before the worker is posted. A second enqueue of
     * the same instance while it is pending is logged and dropped without calling its listener.
     */
    public void enqueue(HttpRequest req, RequestListener<HttpRequest, HttpResponse> l) {
        PendingRequest wait = new PendingRequest(req, l);
        if (pending.putIfAbsent(req, wait) == null) {
            if (l instanceof ProgressListener) {
                ((ProgressListener) l).onRequestStart(req);
            }

            workerHandler.sendMessage(workerHandler.obtainMessage(0, wait));
        } else {
            Log2.error(CACHE_TAG, "cannot exec duplicate request (same instance)");
        }
    }

    /**
     * The entry is removed only when the listener matches the enqueued one. A revalidation already
     * sent still completes and may store its result, but the main handler then finds no entry and
     * calls no listener.
     */
    public void cancel(HttpRequest request,
            RequestListener<HttpRequest, HttpResponse> listener, boolean mayInterruptIfRunning) {
        PendingRequest wait = pending.get(request);
        if (wait != null && wait.listener == listener) {
            pending.remove(request, wait);
        }
    }

    public int pendingCount() {
        return pending.size();
    }

    /**
     * Case-insensitive lookup that returns the first matching header's value. It returns def when
     * headers or name is null or when no header matches.
     */
    private String findHeaderValue(List<NameValuePair> headers, String name, String def) {
        if (headers != null && name != null) {
            for (NameValuePair header : headers) {
                if (name.equalsIgnoreCase(header.getName())) {
                    return header.getValue();
                }
            }
        }
        return def;
    }

    /**
     * Builds a flat JSON object from header name to value, where a repeated name keeps its last
     * value. Null headers give null, which SqliteCache then leaves out of the row. A JSONException
     * ends the loop and keeps the headers added so far.
     */
    private String headersToJson(List<NameValuePair> headers) {
        if (headers == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            for (NameValuePair h : headers) {
                // This lower-cases the key
                json.put(h.getName().toLowerCase(), h.getValue());
            }
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Responses are kept by URL.
     */
    private String keyOf(DataRequest request) {
        // Method, body and headers are ignored, so requests that differ only in those share one
        // entry.
        return request.url();
    }

    @Override
    public void exec(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener) {
        enqueue(request, listener);
    }

    /**
     * Reads the cache only, on the calling thread, with no revalidation and no pending entry.
     */
    public DataResponse execSync(HttpRequest request) {
        return loadResponse(request);
    }

    public void abort(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener, boolean mayInterruptIfRunning) {
        cancel(request, listener, mayInterruptIfRunning);
    }
}
