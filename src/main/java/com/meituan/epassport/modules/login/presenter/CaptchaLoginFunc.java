/*
 * Adapts AccountLoginPresenter.retryLogin to an RxJava Func2 so that getObservable can hand it to
 * CaptchaHelper.withCaptcha; both arguments are cast to String, the captcha code first and then
 * the token.
 */
package com.meituan.epassport.modules.login.presenter;

import rx.functions.Func2;

final class CaptchaLoginFunc implements Func2 {
    private final AccountLoginPresenter presenter;

    private CaptchaLoginFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func2 create(AccountLoginPresenter presenter) {
        return new CaptchaLoginFunc(presenter);
    }

    public Object call(Object captchaCode, Object captchaToken) {
        return presenter.retryLogin((String) captchaCode, (String) captchaToken);
    }
}
