/*
 * Shows PhoneVerifyPresenter's loading indicator from doOnSubscribe, once per send-code
 * subscription, including each resend after a captcha.
 */
package com.meituan.epassport.component;

import rx.functions.Action0;

final class PhoneVerifyLoadingAction implements Action0 {
    private final PhoneVerifyPresenter presenter;

    private PhoneVerifyLoadingAction(PhoneVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    private static Action0 createInternal(PhoneVerifyPresenter presenter) {
        return new PhoneVerifyLoadingAction(presenter);
    }

    @Override
    public void call() {
        // This sits below subscribeOn, so it runs on the thread that calls subscribe.
        presenter.showLoading();
    }

    public static Action0 create(PhoneVerifyPresenter presenter) {
        return new PhoneVerifyLoadingAction(presenter);
    }
}
