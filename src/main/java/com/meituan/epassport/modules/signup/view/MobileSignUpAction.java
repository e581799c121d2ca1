package com.meituan.epassport.modules.signup.view;

import rx.c.c;

final class MobileSignUpAction implements c<Boolean> {

    private final MobileSignUpFragment fragment;

    private MobileSignUpAction(MobileSignUpFragment fragment) {

        this.fragment = fragment;
    }

    public static c<Boolean> create(MobileSignUpFragment fragment) {

        return new MobileSignUpAction(fragment);
    }

    private static c<Boolean> createWrapper(MobileSignUpFragment fragment) {
        return new MobileSignUpAction(fragment);
    }

    @Override
    public void call(Boolean param1) {

        MobileSignUpFragment.access$3600(this.fragment, param1);
    }
}
