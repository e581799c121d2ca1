/*
 * Wraps a RequestCallback that both supplies an RxJava Observable and receives its events.
 * subscribe runs the source on the io scheduler, delivers results on the Android main thread, and
 * routes onNext, onCompleted and onError to the callback's onNext, onCompleted and onFailed.
 * SubscribeAction calls back into notifySubscribe, so the callback's onSubscribe fires when
 * subscription starts.
 */
package com.meituan.epassport.core;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestSubscriber<T> {

    private RequestCallback<T> callback;

    private RequestSubscriber(RequestCallback<T> requestCallback) {
        callback = requestCallback;
    }

    public static <V> RequestSubscriber<V> create(RequestCallback<V> requestCallback) {
        return new RequestSubscriber<V>(requestCallback);
    }

    public Subscription subscribe() {
        // With no callback nothing is subscribed and null is returned, so the caller gets no
        // Subscription to cancel.
        if (callback == null) {
            return null;
        }
        return callback.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(SubscribeAction.create(this))
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        callback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailed(e);
                    }

                    @Override
                    public void onNext(T data) {
                        callback.onNext(data);
                    }
                });
    }

    final void notifySubscribe() {
        callback.onSubscribe();
    }

    public interface RequestCallback<U> {

        Observable<U> getObservable();

        void onNext(U res);

        void onSubscribe();

        void onCompleted();

        void onFailed(Throwable e);

    }

}
