package com.dianping.kmmhd.base.network;

/**
 * Groups a request with the callback and listener supplied for it. The fields are assigned only in
 * the constructor.
 */
public class ApiRequest {

    com.dianping.dataservice.mapi.g request;

    ResponseCallback callback;

    com.dianping.dataservice.e listener;

    public ApiRequest(com.dianping.dataservice.mapi.g request, ResponseCallback callback, com.dianping.dataservice.e listener) {
        this.request = request;
        this.callback = callback;
        this.listener = listener;
    }
}
