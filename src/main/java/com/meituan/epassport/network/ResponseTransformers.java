package com.meituan.epassport.network;

import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.c.o;
import rx.c_2;
import rx.i_2;

public class ResponseTransformers {

    public static <T> c_2.d<BizApiResponse<T>, T> unwrapResponse() {

        return new c_2.d<BizApiResponse<T>, T>() {
            @Override
            public c_2<T> call(c_2<BizApiResponse<T>> responseObservable) {

                return responseObservable.n(new o<BizApiResponse<T>, c_2<T>>() {
                    @Override
                    public c_2<T> call(
                            BizApiResponse<T> response) {

                        return response.isSuccess()
                                ? observableOf(response.getData())
                                : c_2
                                .a(new ServerException(
                                                response.getErrorCode(),
                                                response.getErrorMsg("数据加载异常")));
                    }
                });
            }
        };
    }

    public static <T> c_2.d<BizApiResponse<T>, BizApiResponse<T>> checkResponseTransformer() {

        return ResponseCheckFunc.getInstance();
    }

    static c_2<BizApiResponse> checkResponseObservable(
            c_2<BizApiResponse> responseObservable) {

        return responseObservable.n(new o<BizApiResponse, c_2<BizApiResponse>>() {
            @Override
            public c_2<BizApiResponse> call(BizApiResponse response) {

                c_2<BizApiResponse> resultObservable;

                if (response.isSuccess()) {
                    resultObservable = ResponseTransformers.observableOf(response);

                } else {
                    BizApiResponse.Error error = response.getError();
                    ServerException serverException = new ServerException(response.getErrorCode(), response.getErrorMsg("数据加载异常"));
                    serverException.setCaptchaToken(error.getCaptchaToken());
                    serverException.setMaskMobile(error.getMaskMobile());
                    serverException.setRequestCode(error.getRequestCode());
                    resultObservable = c_2.a(serverException);
                }

                return resultObservable;
            }
        });
    }

    private static <T> c_2<T> observableOf(final T data) {

        return c_2
                .a(new c_2.a_2<T>() {
                    @Override
                    public void call(i_2<? super T> subscriber) {

                        try {
                            subscriber.onNext(data);
                            subscriber.onCompleted();

                        } catch (Exception e) {

                            subscriber.onError(e);
                        }
                    }
                });
    }
}
