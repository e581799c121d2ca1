/*
 * Wraps AccountLoginPresenter.handleFailure as the first onErrorResumeNext step of the login
 * chain; the error is cast to Throwable, and the returned observable replaces the failed one.
 */
package com.meituan.epassport.modules.login.presenter;

import rx.functions.Func1;

final class FailureRecoverFunc implements Func1 {
    private final AccountLoginPresenter presenter;

    private FailureRecoverFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 create(AccountLoginPresenter presenter) {
        return new FailureRecoverFunc(presenter);
    }

    public Object call(Object error) {
        return this.presenter.handleFailure((Throwable) error);
    }
}
