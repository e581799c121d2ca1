package com.dianping.dataservice;

/**
 * A RequestListener that also hears the start of a request and the progress of its body.
 */
public interface ProgressListener<T extends DataRequest, R extends DataResponse> extends RequestListener<T, R> {

    void onRequestStart(T request);

    void onRequestProgress(T request, int count, int total);
}
