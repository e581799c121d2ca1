package com.meituan.epassport.modules.addAccount;

import rx.functions.Func2;

/**
 * Passes arg0 as token and arg1 as vToken to requestAddAccount. Both must be Strings.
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
    public Object call(final Object arg0, final Object arg1) {
        return presenter.requestAddAccount((String) arg0, (String) arg1);
    }
}
