package com.dianping.dataservice;

/**
 * A ProgressListener to subclass when only some of the callbacks matter.
 */
public class SimpleRequestListener<T extends DataRequest, R extends DataResponse> implements ProgressListener<T, R> {

    @Override
    public void onRequestStart(T request) {
    }

    @Override
    public void onRequestProgress(T request, int count, int total) {
    }

    @Override
    public void onRequestFinish(T request, R response) {
    }

    @Override
    public void onRequestFailed(T request, R response) {
    }
}
