/*
 * Bridges onErrorResumeNext to AddAccountPresenter.handleRequestError, which answers a request
 * failure with the captcha retry Observable; the argument must be a Throwable.
 */
package com.meituan.epassport.modules.addAccount;

import rx.functions.Func1;

final class AddAccountErrorFunc implements Func1 {
    private final AddAccountPresenter presenter;

    private AddAccountErrorFunc(AddAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 create(AddAccountPresenter presenter) {
        return new AddAccountErrorFunc(presenter);
    }

    @Override
    public Object call(final Object throwable) {
        return presenter.handleRequestError((Throwable) throwable);
    }
}
