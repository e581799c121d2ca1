/*
 * Filter predicate for the add-account chain: it passes each response to saveUser, so a response
 * reaches the subscriber only if its user was stored locally; items must be BizApiResponse.
 */
package com.meituan.epassport.modules.addAccount;

import com.meituan.epassport.network.model.BizApiResponse;

import rx.functions.Func1;

final class AddAccountResponseFunc implements Func1 {
    private final AddAccountPresenter presenter;

    private AddAccountResponseFunc(AddAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 create(AddAccountPresenter presenter) {
        return new AddAccountResponseFunc(presenter);
    }

    @Override
    public Object call(final Object response) {
        return presenter.saveUser((BizApiResponse) response);
    }
}
