/*
 * Groups a MapiRequest with its ResponseCallback and RequestListener; the fields are
 * package-private and assigned in the constructor, so code in this package reads them directly.
 */
package com.dianping.kmmhd.base.network;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;

public class ApiRequest {

    MapiRequest request;

    ResponseCallback callback;

    RequestListener<MapiRequest, MapiResponse> listener;

    public ApiRequest(MapiRequest request, ResponseCallback callback, RequestListener<MapiRequest, MapiResponse> listener) {
        this.request = request;
        this.callback = callback;
        this.listener = listener;
    }
}
