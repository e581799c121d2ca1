/*
 * Serves as the onErrorResumeNext function of the send-code stream. It maps each error to the
 * Observable from PhoneVerifyPresenter.handleError, which either re-emits the error or ends the
 * stream empty after showing a captcha.
 */
package com.meituan.epassport.component;

import rx.functions.Func1;

final class PhoneVerifyErrorFunc implements Func1 {
    private final PhoneVerifyPresenter presenter;

    private PhoneVerifyErrorFunc(PhoneVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    private static Func1 createInternal(PhoneVerifyPresenter presenter) {
        return new PhoneVerifyErrorFunc(presenter);
    }

    @Override
    public Object call(Object __throwable) {
        return presenter.handleError((Throwable) __throwable);
    }

    public static Func1 create(PhoneVerifyPresenter presenter) {
        return new PhoneVerifyErrorFunc(presenter);
    }
}
