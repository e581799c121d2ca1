/*
 * Wraps the application's mapi service so that one owner can cancel its own requests. exec records
 * each request in pending with a wrapping listener, and the wrapper passes a result on only while
 * that entry is still there. Because abort and abortAll remove entries, they also silence the
 * caller's listener. The pending map is shared between callers and result threads, and every
 * access takes its lock.
 */
package com.dianping.kmmhd.base.network;

import android.content.Context;

import com.dianping.app.DPApplication;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's mapi service for one screen: requests run on the application's service, and the ones
 * still running when the screen goes can be aborted together.
 */
public class CallbackMapiService implements MapiService {

    private final Context context;
    private final Map<MapiRequest, RequestListener<MapiRequest, MapiResponse>> pending = new HashMap<>();

    public CallbackMapiService(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call; the application context must be a DPApplication, or the cast throws.
     */
    private MapiService service() {
        return ((DPApplication) context.getApplicationContext()).mapiService();
    }

    @Override
    public void exec(MapiRequest request, final RequestListener<MapiRequest, MapiResponse> listener) {
        RequestListener<MapiRequest, MapiResponse> callback = new RequestListener<MapiRequest, MapiResponse>() {
            @Override
            public void onRequestFinish(MapiRequest request, MapiResponse response) {
                // remove succeeds once per recorded request, so a result after an abort, or a
                // second result, is dropped.
                if (remove(request) && listener != null) {
                    listener.onRequestFinish(request, response);
                }
            }

            @Override
            public void onRequestFailed(MapiRequest request, MapiResponse response) {
                if (remove(request) && listener != null) {
                    listener.onRequestFailed(request, response);
                }
            }
        };
        // Recorded before exec, so a result delivered during exec still finds its entry.
        synchronized (pending) {
            pending.put(request, callback);
        }
        service().exec(request, callback);
    }

    private boolean remove(MapiRequest request) {
        synchronized (pending) {
            return pending.remove(request) != null;
        }
    }

    @Override
    public MapiResponse execSync(MapiRequest request) {
        // Not recorded, so abortAll never reaches a synchronous call.
        return service().execSync(request);
    }

    @Override
    public void abort(MapiRequest request, RequestListener<MapiRequest, MapiResponse> listener, boolean mayInterruptIfRunning) {
        // The passed listener is ignored: the wrapper recorded by exec is what the underlying
        // service holds, so that is what gets aborted. An unknown or already finished request does
        // nothing.
        RequestListener<MapiRequest, MapiResponse> callback;
        synchronized (pending) {
            callback = pending.remove(request);
        }
        if (callback != null) {
            service().abort(request, callback, mayInterruptIfRunning);
        }
    }

    /**
     * Aborts every request still running; their listeners hear nothing more.
     */
    public void abortAll() {
        Map<MapiRequest, RequestListener<MapiRequest, MapiResponse>> running;
        synchronized (pending) {
            // Copied and cleared under the lock, then aborted outside it; a result that arrives in
            // between finds no entry and is dropped.
            running = new HashMap<>(pending);
            pending.clear();
        }
        for (Map.Entry<MapiRequest, RequestListener<MapiRequest, MapiResponse>> entry : running.entrySet()) {
            service().abort(entry.getKey(), entry.getValue(), true);
        }
    }
}
