/*
 * Second error handler in the add-account chain: it forwards failures left after the captcha retry
 * to handleLoginError, which diverts SMS verification and passes other errors on.
 */
package com.meituan.epassport.modules.addAccount;

import rx.functions.Func1;

final class AddAccountServerErrorFunc implements Func1 {
    private final AddAccountPresenter presenter;

    private AddAccountServerErrorFunc(AddAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 create(AddAccountPresenter presenter) {
        return new AddAccountServerErrorFunc(presenter);
    }

    @Override
    public Object call(final Object throwable) {
        return presenter.handleLoginError( (Throwable) throwable);
    }
}
