/*
 * Serves MapiRequests through a cache-aware RxJava pipeline, either asynchronously with a listener
 * or synchronously by blocking. observeResult turns each request into a cache entry and chooses by
 * cache type: NORMAL, HOURLY, DAILY and SERVICE read the cache first and go to the network on a
 * stale hit, while other types go to the network first, and CRITICAL requests fall back to a fresh
 * cached copy when the service reports failure. execObservable runs the network call and posts
 * each finished response to a background handler that writes it into the CacheStore. dispatch and
 * executeSync both consume observeResult and turn errors into MapiResponses.
 */
package com.dianping.babel.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dianping.CacheableRequest;
import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.babel.CachedResponse;
import com.dianping.babel.cache.CacheType;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.impl.BasicMapiResponse;
import com.dianping.dataservice.mapi.impl.MapiPayloadUtils;
import com.dianping.util.BackgroundLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CacheRequestHandler implements RequestHandler {

    private MapiService mapiService;

    private com.dianping.babel.cache.CacheStore cache;

    /**
     * dispatch drops a request found as a key here without notifying its listener.
     */
    private ConcurrentHashMap<DataRequest, RequestListener> pendingRequests = new ConcurrentHashMap<DataRequest, RequestListener>();

    /**
     * Handles messages on the BackgroundLooper's thread, so cache writes posted by handleFinish
     * run there one at a time in posting order.
     */
    private final Handler mainHandler = new Handler(BackgroundLooper.getLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.getData() != null) {
                // The cast relies on handleFinish posting a RequestRecord as msg.obj.
                RequestRecord record = (RequestRecord) msg.obj;
                cache.put(record.request, record.response);
            }
        }
    };

    /**
     * Returned by executeSync when the observable completes without emitting; it uses status -1
     * like the other error responses built here.
     */
    final MapiResponse errorResponse = new BasicMapiResponse(-1, null, null,
            null, "error");

    @Override
    public DataResponse execute(DataRequest req) {
        // The cast makes any argument that is not a MapiRequest fail with ClassCastException.
        return executeSync((MapiRequest) req);
    }

    @Override
    public void dispatch(DataRequest req, RequestListener listener) {
        dispatch((MapiRequest) req, (RequestListener<MapiRequest, MapiResponse>) listener);
    }

    @Override
    public void dispatch(DataRequest request, RequestListener listener, boolean backgroundOnly) {
        dispatch((MapiRequest) request, listener, backgroundOnly);
    }

    public CacheRequestHandler(MapiService mapiService, Context ctx) {
        this.mapiService = mapiService;
        this.cache = new com.dianping.babel.cache.CacheStore(ctx);
    }

    public void dispatch(MapiRequest req, RequestListener<MapiRequest, MapiResponse> listener,
                         boolean backgroundOnly) {

    }

    /**
     * 异常返回
     */
    class ResponseException extends Exception {
        MapiResponse resp;

        public ResponseException(MapiResponse resp) {
            this.resp = resp;
        }
    }

    /**
     * Builds a cold observable: neither the cache nor the network is touched until it is
     * subscribed.
     */
    private Observable<MapiResponse> observeResult(final MapiRequest request) {
        com.dianping.babel.CacheEntry cacheEntry;
        // CacheableRequest entries take their type from cacheType(); plain requests use
        // defaultCacheType().
        if (request instanceof CacheableRequest) {
            cacheEntry = toCacheEntry((CacheableRequest) request);
        } else {
            cacheEntry = toCacheEntry(request);
        }
        Observable<MapiResponse> observe;

        final com.dianping.babel.CacheEntry entry = cacheEntry;

        if (cacheEntry.cacheType() == CacheType.NORMAL
                || cacheEntry.cacheType() == CacheType.HOURLY
                || cacheEntry.cacheType() == CacheType.DAILY
                || cacheEntry.cacheType() == CacheType.SERVICE) {

            // defer postpones the cache lookup to subscription time, so it runs on the scheduler
            // that dispatch picks with subscribeOn.
            observe = Observable.defer(new Func0<Observable<MapiResponse>>() {
                @Override
                public Observable<MapiResponse> call() {
                    return cache.get(entry).flatMap(new Func1<com.dianping.babel.CachedResponse, Observable<MapiResponse>>() {
                        @Override
                        public Observable<MapiResponse> call(com.dianping.babel.CachedResponse cachedResponse) {
                            // A cached response that is not stale is answered from the cache; a
                            // stale one or a miss triggers a network call.
                            if (!cachedResponse.isStale()) {
                                return Observable.just(toResponse(cachedResponse));
                            } else {
                                return execObservable(request);
                            }
                        }
                    });
                }
            });

        } else {

            // DISABLED and CRITICAL entries reach this branch and try the network first.
            observe = execObservable(request).onErrorResumeNext(new Func1<Throwable, Observable<? extends MapiResponse>>() {
                @Override
                public Observable<? extends MapiResponse> call(final Throwable error) {

                    // Only failures reported through onRequestFailed (ResponseException) fall back
                    // to the cache, and only when the request's defaultCacheType is CRITICAL; the
                    // check reads the request, not the entry, so a CacheableRequest's cacheType()
                    // does not decide it.
                    if (error instanceof ResponseException && request.defaultCacheType() == com.dianping.dataservice.mapi.CacheType.CRITICAL) {
                        return cache.get(entry).flatMap(new Func1<com.dianping.babel.CachedResponse, Observable<MapiResponse>>() {
                            @Override
                            public Observable<MapiResponse> call(com.dianping.babel.CachedResponse cachedResponse) {
                                if (!cachedResponse.isStale()) {
                                    return Observable.just(toResponse(cachedResponse));
                                } else {
                                    // A stale copy is rejected and the original network error
                                    // propagates unchanged.
                                    return Observable.error(error);
                                }
                            }
                        });
                    } else {
                        return Observable.error(error);
                    }
                }
            });
        }
        return observe;
    }

    /**
     * 异步
     */
    public void dispatch(final MapiRequest request, final RequestListener<MapiRequest, MapiResponse> listener) {
        // Membership uses the request's equals and hashCode; a match returns at once and the
        // listener is never called.
        if (pendingRequests.containsKey(request)) {
            return;
        }

        // Work starts on the io scheduler and results are delivered on the Android main thread, so
        // both listener callbacks run there.
        observeResult(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MapiResponse>() {
                    @Override
                    public void call(MapiResponse response) {
                        listener.onRequestFinish(request, response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A ResponseException carries the service's own failure response; any
                        // other throwable becomes a status -1 response whose error is that
                        // throwable.
                        MapiResponse response = throwable instanceof ResponseException ? ((ResponseException) throwable).resp
                                : new BasicMapiResponse(-1, null, null, null, throwable);
                        listener.onRequestFailed(request, response);
                    }
                });
    }

    /**
     * Each subscription issues a new mapiService.exec call; a finished call gives the subscriber
     * one onNext followed by onCompleted, a failed one gives onError.
     */
    Observable<MapiResponse> execObservable(final MapiRequest request) {
        return Observable.create(new Observable.OnSubscribe<MapiResponse>() {
            @Override
            public void call(final Subscriber<? super MapiResponse> observer) {
                mapiService.exec(request, new RequestListener<MapiRequest, MapiResponse>() {
                    @Override
                    public void onRequestFinish(MapiRequest mapiRequest, MapiResponse mapiResponse) {
                        handleFinish(mapiRequest, mapiResponse);
                    }

                    @Override
                    public void onRequestFailed(MapiRequest mapiRequest, MapiResponse mapiResponse) {
                        handleFailure(mapiRequest, mapiResponse);
                    }

                    void handleFinish(MapiRequest mapiRequest, MapiResponse response) {
                        // The cache write is posted before the response is emitted, and it is
                        // posted whatever the request's cache type, with the entry carrying that
                        // type to the store.
                        mainHandler.sendMessage(mainHandler.obtainMessage(0,
                                new RequestRecord(toCacheEntry(mapiRequest), toCacheResult(response))));
                        observer.onNext(response);
                        observer.onCompleted();
                    }

                    void handleFailure(MapiRequest mapiRequest, MapiResponse response) {
                        observer.onError(new ResponseException(response));
                    }
                });

            }
        });
    }

    public MapiResponse executeSync(MapiRequest request) {
        // Blocks the calling thread for the first response; errors become status -1 responses
        // carrying the throwable, and a completion with no item yields errorResponse.
        return observeResult(request)
                .onErrorReturn(new Func1<Throwable, MapiResponse>() {
                    @Override
                    public MapiResponse call(Throwable throwable) {
                        return new BasicMapiResponse(-1, null, null, null, throwable);
                    }
                })
                .toBlocking()
                .firstOrDefault(errorResponse);
    }

    /**
     * Rebuilds a MapiResponse from a cache record: the header map becomes a NameValuePair list in
     * HashMap iteration order, the stored bytes are decoded with MapiPayloadUtils, and the other
     * fields pass straight through.
     */
    private MapiResponse toResponse(com.dianping.babel.CachedResponse result) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        if (result.getHeaders() != null) {
            for (Map.Entry<String, String> entry : result.getHeaders().entrySet()) {
                headers.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        // Stays null when no data bytes were stored, giving a response with no decoded payload.
        Object rsp = null;
        if (result.getData() != null) {
            rsp = MapiPayloadUtils.decode(result.getData());
        }
        return new BasicMapiResponse(result.getStatusCode(), rsp, headers, result.getRawBody(), result.result(), result.isFromCache(), result.getTimestamp());
    }

    /**
     * Stores response.rawData() as both data and rawBody. Repeated header names keep only the last
     * value, e.g. A=1 then A=2 stores A=2, and the seven-argument constructor builds the record
     * with stale false.
     */
    private CachedResponse toCacheResult(MapiResponse response) {
        HashMap<String, String> headers = new HashMap<String, String>();
        if(response.headers() != null) {
            for(NameValuePair header : response.headers()) {
                headers.put(header.getName(), header.getValue());
            }
        }

        return new CachedResponse(response.statusCode(), response.rawData(),
                headers, response.rawData(), response.result(), response.isCache(), response.time());
    }

    /**
     * Flattens headers the same way, so duplicate names keep their last value, and converts the
     * request's cacheType().
     */
    private com.dianping.babel.CacheEntry toCacheEntry(CacheableRequest request) {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (request.headers() != null) {
            for (NameValuePair header : request.headers()) {
                headers.put(header.getName(), header.getValue());
            }
        }

        return new com.dianping.babel.CacheEntry(request.url(), request.method(), headers, request.input(),
                request.timeout(), convertCacheType(request.cacheType()));
    }

    /**
     * Reads defaultCacheType() instead; handleFinish also uses this overload, so a stored entry's
     * type comes from defaultCacheType even for a CacheableRequest.
     */
    private com.dianping.babel.CacheEntry toCacheEntry(MapiRequest request) {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (request.headers() != null) {
            for (NameValuePair header : request.headers()) {
                headers.put(header.getName(), header.getValue());
            }
        }

        return new com.dianping.babel.CacheEntry(request.url(), request.method(), headers, request.input(),
                request.timeout(), convertCacheType(request.defaultCacheType()));
    }

    /**
     * Compares by identity; null or any value not listed falls back to DISABLED.
     */
    private CacheType convertCacheType(com.dianping.dataservice.mapi.CacheType cache) {
        if (cache == com.dianping.dataservice.mapi.CacheType.DISABLED) {
            return CacheType.DISABLED;
        } else if (cache == com.dianping.dataservice.mapi.CacheType.NORMAL) {
            return CacheType.NORMAL;
        } else if (cache == com.dianping.dataservice.mapi.CacheType.HOURLY) {
            return CacheType.HOURLY;
        } else if (cache == com.dianping.dataservice.mapi.CacheType.DAILY) {
            return CacheType.DAILY;
        } else if (cache == com.dianping.dataservice.mapi.CacheType.CRITICAL) {
            return CacheType.CRITICAL;
        } else if (cache == com.dianping.dataservice.mapi.CacheType.SERVICE) {
            return CacheType.SERVICE;
        }

        return CacheType.DISABLED;
    }


    /**
     * Pairs an entry with its response so both travel in one Message to mainHandler.
     */
    private static class RequestRecord {
        com.dianping.babel.CacheEntry request;
        com.dianping.babel.CachedResponse response;

        RequestRecord(com.dianping.babel.CacheEntry request, com.dianping.babel.CachedResponse response) {
            this.request = request;
            this.response = response;
        }
    }
}
