/*
 * Builds mapi requests for the merchant backend and runs them with a listener that turns results
 * into ResponseCallback calls. requestWithParams and requestAbsoluteUrl only build the request.
 * exec picks the service and wraps the callback so it fires at most once. Requests sent on the
 * application's service are also kept in the shared running list until their result arrives.
 */
package com.dianping.kmmhd.base.network;

import android.content.Context;

import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's calls to its merchant backend. A relative path is posted to the merchant mapi host with
 * the parameters as its form; an absolute URL is fetched with them as its query. Requests run on
 * the screen's own mapi service when the context is a screen, so they end with it.
 */
public class RequestManager {

    /**
     * The merchant mapi host; in a debug build the debug domain settings point it elsewhere.
     */
    public static final String BASE_URL = "https://apie.reviews.example/";

    /**
     * Requests sent on the application's service that still await a result; guarded by its own
     * lock and matched by identity.
     */
    private final List<ApiRequest> running = new ArrayList<>();

    /**
     * The holder class is loaded on the first getInstance call, so the instance is made lazily and
     * once, without explicit locking.
     */
    private static class SingletonHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void requestWithParams(Context context, String path, Map<String, String> params, ResponseCallback callback) {
        // The form is a flat key, value, key, value array: {a=1} gives ["a", "1"], in the map's
        // iteration order. Null params give an empty form.
        List<String> form = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey());
                form.add(entry.getValue());
            }
        }
        MapiRequest request = MapiRequestFactory.mapiPost(BASE_URL + path, form.toArray(new String[0]));
        exec(context, request, callback);
    }

    public void requestAbsoluteUrl(Context context, String url, Map<String, String> params, ResponseCallback callback, CacheType cacheType) {
        String query = NetUtil.buildQueryString(params);
        // For example, a url ending "list?page=1" with the query "size=20" gets "&size=20"; a url
        // without "?" gets "?size=20". An empty query leaves the url as it is.
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        exec(context, MapiRequestFactory.mapiGet(fullUrl, cacheType), callback);
    }

    private void exec(Context context, MapiRequest request, final ResponseCallback callback) {
        MapiService service = context instanceof DPActivity ? ((DPActivity) context).mapiService() : null;
        // Only requests on the application's service are recorded; on a screen's service the done
        // flag alone keeps the callback to one call.
        final boolean tracked = service == null;
        final AtomicBoolean done = new AtomicBoolean();
        if (service == null) {
            service = DPApplication.instance().mapiService();
        }
        RequestListener<MapiRequest, MapiResponse> listener = new RequestListener<MapiRequest, MapiResponse>() {
            @Override
            public void onRequestFinish(MapiRequest request, MapiResponse response) {
                // finish returns the entry only the first time, and compareAndSet succeeds only
                // once, so the callback hears at most one result.
                if ((tracked ? finish(request) != null : done.compareAndSet(false, true)) && callback != null) {
                    callback.onSuccess(request, response);
                }
            }

            @Override
            public void onRequestFailed(MapiRequest request, MapiResponse response) {
                if ((tracked ? finish(request) != null : done.compareAndSet(false, true)) && callback != null) {
                    callback.onError(response.statusCode(), NetUtil.getErrorMessage(response.statusCode()));
                }
            }
        };
        if (tracked) {
            synchronized (running) {
                running.add(new ApiRequest(request, callback, listener));
            }
        }
        service.exec(request, listener);
    }

    /**
     * Removes and returns the entry for this exact request object, or null when it is not recorded
     * (already finished, or never tracked).
     */
    private ApiRequest finish(MapiRequest request) {
        synchronized (running) {
            for (int i = 0; i < running.size(); i++) {
                if (running.get(i).request == request) {
                    return running.remove(i);
                }
            }
        }
        return null;
    }
}
