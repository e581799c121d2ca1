/*
 * Wraps AccountLoginPresenter.handleLoginError as the second onErrorResumeNext step, so that
 * errors left after captcha recovery are checked for the SMS-verification code.
 */
package com.meituan.epassport.modules.login.presenter;

import rx.functions.Func1;

final class LoginErrorFunc implements Func1 {
    private final AccountLoginPresenter presenter;

    private LoginErrorFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 create(AccountLoginPresenter presenter) {
        return new LoginErrorFunc(presenter);
    }

    public Object call(Object error) {
        return presenter.handleLoginError((Throwable) error);
    }
}
