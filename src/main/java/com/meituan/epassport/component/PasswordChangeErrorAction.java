/*
 * Adapts PasswordChangePresenter.handleError into the RxJava Action1 used as the onError callback
 * of the password-change subscription. The subscription keeps the presenter referenced while it
 * lives.
 */
package com.meituan.epassport.component;

import rx.functions.Action1;

final class PasswordChangeErrorAction implements Action1 {
    private final PasswordChangePresenter presenter;

    private PasswordChangeErrorAction(PasswordChangePresenter presenter) {
        this.presenter = presenter;
    }

    private static Action1 createInternal(PasswordChangePresenter presenter) {
        return new PasswordChangeErrorAction(presenter);
    }

    @Override
    public void call(Object __throwable) {
        // The cast relies on RxJava passing a Throwable to an onError callback.
        presenter.handleError((Throwable) __throwable);
    }

    public static Action1 create(PasswordChangePresenter presenter) {
        return new PasswordChangeErrorAction(presenter);
    }
}
