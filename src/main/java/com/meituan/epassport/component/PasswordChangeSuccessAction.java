/*
 * Turns PasswordChangePresenter.handleSuccess into the Action1 used as onNext for the
 * password-change subscription. Because of the chain's observeOn, each emitted response reaches
 * the presenter on the main thread.
 */
package com.meituan.epassport.component;

import com.meituan.epassport.network.model.BizApiResponse;

import rx.functions.Action1;

final class PasswordChangeSuccessAction implements Action1 {
    private final PasswordChangePresenter presenter;

    private PasswordChangeSuccessAction(PasswordChangePresenter presenter) {
        this.presenter = presenter;
    }

    private static Action1 createInternal(PasswordChangePresenter presenter) {
        return new PasswordChangeSuccessAction(presenter);
    }

    @Override
    public void call(Object __response) {
        // An item that is not a BizApiResponse would throw ClassCastException here.
        presenter.handleSuccess((BizApiResponse) __response);
    }

    public static Action1 create(PasswordChangePresenter presenter) {
        return new PasswordChangeSuccessAction(presenter);
    }
}
