package com.dianping.dataservice;

/**
 * Hears how a request ends. Services call it on the main thread.
 */
public interface RequestListener<T extends DataRequest, R extends DataResponse> {

    void onRequestFinish(T request, R response);

    void onRequestFailed(T request, R response);
}
