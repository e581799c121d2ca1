// Stand-in for the Picasso SDK's PicassoSubscription: a running PicassoObservable subscription, handed on to RxJava's Subscription.
package com.dianping.picasso.rx;

import rx.Subscription;

public class PicassoSubscription {
    private final Subscription subscription;

    PicassoSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void unsubscribe() {
        subscription.unsubscribe();
    }
}
