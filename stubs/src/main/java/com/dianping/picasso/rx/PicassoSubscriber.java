// Stand-in for the Picasso SDK's PicassoSubscriber: the receiver of a PicassoObservable's results.
package com.dianping.picasso.rx;

public interface PicassoSubscriber<T> {

    void onCompleted();

    void onError(Throwable throwable);

    void onNext(T t);
}
