/*
 * Rx transformers that check responses from the account API. unwrapResponse emits only the data of
 * a successful response, while the check path re-emits the whole response. Both turn an
 * unsuccessful response into a ServerException error built from its error code and from
 * getErrorMsg with a default text. A success is emitted through observableOf as a single item
 * followed by completion.
 */
package com.meituan.epassport.network;

import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ResponseTransformers {

    public static <T> Observable.Transformer<BizApiResponse<T>, T> unwrapResponse() {

        return new Observable.Transformer<BizApiResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<BizApiResponse<T>> responseObservable) {

                return responseObservable.flatMap(new Func1<BizApiResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(
                            BizApiResponse<T> response) {

                        // flatMap passes the inner error downstream, so the first unsuccessful
                        // response ends the stream and no later responses are delivered.
                        return response.isSuccess()
                                ? observableOf(response.getData())
                                : Observable
                                .error(new ServerException(
                                                response.getErrorCode(),
                                                response.getErrorMsg("数据加载异常")));
                    }
                });
            }
        };
    }

    /**
     * Returns the single raw-typed ResponseCheckFunc; the unchecked conversion lets one instance
     * serve every T, because the check never reads the data.
     */
    public static <T> Observable.Transformer<BizApiResponse<T>, BizApiResponse<T>> checkResponseTransformer() {

        return ResponseCheckFunc.getInstance();
    }

    static Observable<BizApiResponse> checkResponseObservable(
            Observable<BizApiResponse> responseObservable) {

        return responseObservable.flatMap(new Func1<BizApiResponse, Observable<BizApiResponse>>() {
            @Override
            public Observable<BizApiResponse> call(BizApiResponse response) {

                Observable<BizApiResponse> resultObservable;

                if (response.isSuccess()) {
                    resultObservable = ResponseTransformers.observableOf(response);

                } else {
                    // Unlike unwrapResponse, this path also copies the captcha token, masked
                    // mobile and request code from the response's error details onto the
                    // exception.
                    BizApiResponse.Error error = response.getError();
                    ServerException serverException = new ServerException(response.getErrorCode(), response.getErrorMsg("数据加载异常"));
                    serverException.setCaptchaToken(error.getCaptchaToken());
                    serverException.setMaskMobile(error.getMaskMobile());
                    serverException.setRequestCode(error.getRequestCode());
                    resultObservable = Observable.error(serverException);
                }

                return resultObservable;
            }
        });
    }

    /**
     * Emits the value, which may be null, and then completes; if the subscriber's onNext throws,
     * the exception goes to that subscriber's onError.
     */
    private static <T> Observable<T> observableOf(final T data) {

        return Observable
                .create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {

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
