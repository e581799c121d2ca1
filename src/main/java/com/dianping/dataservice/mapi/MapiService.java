package com.dianping.dataservice.mapi;

import com.dianping.dataservice.RequestListener;

/**
 * Runs mapi requests. exec calls the listener back on the main thread; a request is keyed by
 * instance while it runs.
 */
public interface MapiService {

    void exec(MapiRequest request, RequestListener<MapiRequest, MapiResponse> listener);

    MapiResponse execSync(MapiRequest request);

    void abort(MapiRequest request, RequestListener<MapiRequest, MapiResponse> listener, boolean mayInterruptIfRunning);
}
