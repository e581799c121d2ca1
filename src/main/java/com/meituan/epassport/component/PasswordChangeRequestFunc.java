/*
 * Binds a PasswordChangePresenter and its request map into the Func2 handed to
 * CaptchaHelper.withCaptcha. Each call forwards its two arguments, cast to String, together with
 * the stored map to requestChange and returns that Observable.
 */
package com.meituan.epassport.component;

import java.util.HashMap;

import rx.functions.Func2;

final class PasswordChangeRequestFunc implements Func2 {
    private final PasswordChangePresenter presenter;
    private final HashMap params;

    private PasswordChangeRequestFunc(PasswordChangePresenter presenter, HashMap params) {
        this.presenter = presenter;
        this.params = params;
    }

    private static Func2 createInternal(PasswordChangePresenter presenter, HashMap params) {
        return new PasswordChangeRequestFunc(presenter, params);
    }

    @Override
    public Object call(Object __oldPwd, Object __newPwd) {
        // The same map instance goes out on every call, so any entry added to it later shows up in
        // the next request.
        return presenter.requestChange(params, (String) __oldPwd, (String) __newPwd);
    }

    public static Func2 create(PasswordChangePresenter presenter, HashMap params) {
        return new PasswordChangeRequestFunc(presenter, params);
    }
}
