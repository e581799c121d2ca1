/*
 * Wraps AccountLoginPresenter.checkWeakPassword as the filter at the end of the login chain; a
 * false result drops the response, so a weak-password login never reaches onNext.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.functions.Func1;

final class ResponseFunc implements Func1 {
    private final AccountLoginPresenter presenter;

    private ResponseFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 create(AccountLoginPresenter presenter) {
        return new ResponseFunc(presenter);
    }

    public Object call(Object response) {
        return this.presenter.checkWeakPassword((BizApiResponse<User>) response);
    }
}
