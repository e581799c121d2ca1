package com.meituan.epassport.network;

import com.meituan.epassport.network.model.BizApiResponse;

import rx.c_2;

final class ResponseCheckFunc implements c_2.d<BizApiResponse, BizApiResponse> {

    private static final ResponseCheckFunc INSTANCE = new ResponseCheckFunc();

    private ResponseCheckFunc() {

    }

    public static c_2.d getInstance() {

        return INSTANCE;
    }

    @Override
    public c_2<BizApiResponse> call(c_2<BizApiResponse> responseObservable) {

        return ResponseTransformers.checkResponseObservable(responseObservable);
    }
}
