/*
 * Serves as the request factory given to CaptchaHelper.withCaptcha in
 * AddAccountPresenter.getObservable; each call stores the token pair in the global account params
 * and returns a new login request.
 */
package com.meituan.epassport.modules.addAccount;

import rx.functions.Func2;

/**
 * Passes token and vToken to requestAddAccount. Both must be Strings.
 */
final class AddAccountLoginFunc implements Func2 {
    private final AddAccountPresenter presenter;

    private AddAccountLoginFunc(AddAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func2 create(AddAccountPresenter presenter) {
        return new AddAccountLoginFunc(presenter);
    }

    @Override
    public Object call(final Object token, final Object vToken) {
        return presenter.requestAddAccount((String) token, (String) vToken);
    }
}
