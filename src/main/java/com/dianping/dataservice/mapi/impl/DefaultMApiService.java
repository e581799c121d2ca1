/*
 * Extends MapiRequestService with three additions: outgoing requests get the tunnel config's
 * default headers, responses are scanned for a "newtoken" header whose value goes to the
 * registered listener, and a monitor is built lazily from the config. exec wraps the caller's
 * listener in a TokenWatcher recorded per request in watchers; the base service only ever sees the
 * watcher, so abort looks the watcher up again to hand the base service the listener it
 * registered. TunnelMApiServiceHolder may still be empty, and each use falls back to a default
 * when it is.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.ProgressListener;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.TunnelMApiService;
import com.dianping.dataservice.mapi.TunnelMApiServiceHolder;
import com.dianping.monitor.MonitorService;
import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.Request;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's mapi service: MapiRequestService with the tunnel config's default headers on every
 * request, a listener for the new token a response header brings, and the monitor.
 */
public class DefaultMApiService extends MapiRequestService {

    private static final String NEW_TOKEN_HEADER = "newtoken";

    private final Context context;
    /**
     * Read once per check into a local, so a concurrent change can't turn it null between the null
     * test and the call.
     */
    private volatile StringListener newTokenListener;
    private MonitorService monitor;
    /**
     * Maps a running request to the watcher that stands in for its caller's listener; the watcher
     * removes itself when it delivers.
     */
    private final ConcurrentHashMap<MapiRequest, TokenWatcher> watchers = new ConcurrentHashMap<MapiRequest, TokenWatcher>();

    public DefaultMApiService(Context context) {
        super(context);
        this.context = context;
    }

    public void setUpdateNewTokenListener(StringListener listener) {
        this.newTokenListener = listener;
    }

    public CacheService cache() {
        return getCacheService();
    }

    public synchronized MonitorService getMonitor() {
        if (monitor == null) {
            TunnelMApiService config = TunnelMApiServiceHolder.get();
            // Built at most once; when no config is held yet the app id is 0 and stays 0 for this
            // monitor's lifetime.
            monitor = new BaseMonitorService(context, config == null ? 0 : config.monitorServiceAppId()) {
                @Override
                protected String getUnionid() {
                    // Looked up on each call rather than captured, so a config set after the
                    // monitor was built is still used.
                    TunnelMApiService c = TunnelMApiServiceHolder.get();
                    return c == null ? "" : c.unionid();
                }
            };
        }
        return monitor;
    }

    public String getDpid() {
        TunnelMApiService config = TunnelMApiServiceHolder.get();
        return config == null ? null : config.dpid(true);
    }

    /**
     * Drops the open connections, so the next requests resolve their hosts again.
     */
    public void resetLocalDns() {
        NVNetworkService.resetConnections();
    }

    @Override
    protected Request transferRequest(Request request) {
        TunnelMApiService config = TunnelMApiServiceHolder.get();
        List<NameValuePair> defaults = config == null ? null : config.defaultHeaders();
        if (defaults != null) {
            HashMap<String, String> headers = new HashMap<String, String>();
            for (NameValuePair h : defaults) {
                // Headers the request already sets take precedence over defaults, and defaults
                // with null values are skipped; if both name the same header, the request's value
                // is kept.
                if (h.getValue() != null && !request.headers().containsKey(h.getName())) {
                    headers.put(h.getName(), h.getValue());
                }
            }
            // Called even when nothing was collected, with an empty map.
            request.addHeaders(headers);
        }
        return request;
    }

    @Override
    public void exec(MapiRequest request, RequestListener<MapiRequest, MapiResponse> listener) {
        TokenWatcher watcher = new TokenWatcher(listener);
        // A second exec of an equal request replaces the recorded watcher, so abort can then match
        // only the newer caller's listener.
        watchers.put(request, watcher);
        super.exec(request, watcher);
    }

    @Override
    public MapiResponse execSync(MapiRequest request) {
        MapiResponse response = super.execSync(request);
        // The synchronous path checks for a new token just as the watcher does for exec.
        checkNewToken(response);
        return response;
    }

    @Override
    public void abort(MapiRequest request, RequestListener<MapiRequest, MapiResponse> listener, boolean mayInterruptIfRunning) {
        TokenWatcher watcher = watchers.get(request);
        // The caller passes its own listener, but the base service knows only the watcher, so the
        // watcher is passed instead; any other listener is forwarded unchanged.
        if (watcher != null && watcher.target == listener) {
            watchers.remove(request, watcher);
            super.abort(request, watcher, mayInterruptIfRunning);
        } else {
            super.abort(request, listener, mayInterruptIfRunning);
        }
    }

    private void checkNewToken(MapiResponse response) {
        StringListener listener = newTokenListener;
        if (listener == null || response == null || response.headers() == null) {
            return;
        }
        for (NameValuePair h : response.headers()) {
            // Matched case-insensitively and skipped when empty; each matching header triggers the
            // listener, so two of them fire it twice.
            if (NEW_TOKEN_HEADER.equalsIgnoreCase(h.getName()) && h.getValue() != null && h.getValue().length() > 0) {
                listener.onStringReceived(h.getValue());
            }
        }
    }

    private class TokenWatcher implements ProgressListener<MapiRequest, MapiResponse> {

        final RequestListener<MapiRequest, MapiResponse> target;

        TokenWatcher(RequestListener<MapiRequest, MapiResponse> target) {
            this.target = target;
        }

        @Override
        public void onRequestStart(MapiRequest request) {
            // Start and progress calls are forwarded only when the caller's listener takes them.
            if (target instanceof ProgressListener) {
                ((ProgressListener<MapiRequest, MapiResponse>) target).onRequestStart(request);
            }
        }

        @Override
        public void onRequestProgress(MapiRequest request, int count, int total) {
            if (target instanceof ProgressListener) {
                ((ProgressListener<MapiRequest, MapiResponse>) target).onRequestProgress(request, count, total);
            }
        }

        @Override
        public void onRequestFinish(MapiRequest request, MapiResponse response) {
            // The two-argument remove deletes only this watcher, leaving a newer one for the same
            // request untouched.
            watchers.remove(request, this);
            checkNewToken(response);
            // A null target still gets the map cleanup and the token check.
            if (target != null) {
                target.onRequestFinish(request, response);
            }
        }

        @Override
        public void onRequestFailed(MapiRequest request, MapiResponse response) {
            // Failed responses are not scanned for a new token.
            watchers.remove(request, this);
            if (target != null) {
                target.onRequestFailed(request, response);
            }
        }
    }
}
