/*
 * Wraps PasswordChangePresenter.showLoading as the Action0 that doOnSubscribe runs, so the loading
 * indicator appears once for each password-change subscription.
 */
package com.meituan.epassport.component;

import rx.functions.Action0;

final class PasswordChangeLoadingAction implements Action0 {
    private final PasswordChangePresenter presenter;

    private PasswordChangeLoadingAction(PasswordChangePresenter presenter) {
        this.presenter = presenter;
    }

    private static Action0 createInternal(PasswordChangePresenter presenter) {
        return new PasswordChangeLoadingAction(presenter);
    }

    @Override
    public void call() {
        // This sits below subscribeOn in the chain, so it runs on the thread that calls subscribe.
        presenter.showLoading();
    }

    public static Action0 create(PasswordChangePresenter presenter) {
        return new PasswordChangeLoadingAction(presenter);
    }
}
