/*
 * Rx action that doOnSubscribe invokes; it tells the wrapped RequestSubscriber that a subscription
 * started, and the subscriber forwards this to its callback's onSubscribe.
 */
package com.meituan.epassport.core;

import rx.functions.Action0;

final class SubscribeAction implements Action0 {

    private final RequestSubscriber wrapper;

    private SubscribeAction(RequestSubscriber requestSubscriber) {
        wrapper = requestSubscriber;
    }

    public static Action0 create(RequestSubscriber requestSubscriber) {
        return new SubscribeAction(requestSubscriber);
    }

    private static Action0 createCopy(RequestSubscriber requestSubscriber) {
        return new SubscribeAction(requestSubscriber);
    }

    @Override
    public void call() {
        wrapper.notifySubscribe();
    }
}
