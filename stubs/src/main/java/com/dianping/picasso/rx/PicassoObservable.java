// Stand-in for the Picasso SDK's PicassoObservable: an RxJava Observable behind the SDK's own subscriber type.
package com.dianping.picasso.rx;

import rx.Observable;
import rx.Subscriber;

public class PicassoObservable<T> {
    private final Observable<T> observable;

    private PicassoObservable(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> PicassoObservable<T> createObservable(Observable<T> observable) {
        return new PicassoObservable<>(observable);
    }

    public PicassoSubscription subscribe(final PicassoSubscriber<T> subscriber) {
        return new PicassoSubscription(observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }
        }));
    }
}
