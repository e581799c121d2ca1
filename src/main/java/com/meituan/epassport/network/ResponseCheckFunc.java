/*
 * Shared Rx transformer that sends a stream of raw business responses through the common check in
 * ResponseTransformers, so a successful response passes through and a failed one becomes an error.
 */
package com.meituan.epassport.network;

import com.meituan.epassport.network.model.BizApiResponse;

import rx.Observable;

final class ResponseCheckFunc implements Observable.Transformer<BizApiResponse, BizApiResponse> {

    private static final ResponseCheckFunc INSTANCE = new ResponseCheckFunc();

    private ResponseCheckFunc() {

    }

    public static Observable.Transformer getInstance() {

        return INSTANCE;
    }

    @Override
    public Observable<BizApiResponse> call(Observable<BizApiResponse> responseObservable) {

        return ResponseTransformers.checkResponseObservable(responseObservable);
    }
}
