/*
 * Adapts a stream of keyboard-visibility flags to the sign-up fragment, passing each emitted
 * Boolean unchanged to its onKeyboardVisibilityChanged handler.
 */
package com.meituan.epassport.modules.signup.view;

import rx.functions.Action1;

final class MobileSignUpAction implements Action1<Boolean> {

    private final MobileSignUpFragment fragment;

    private MobileSignUpAction(MobileSignUpFragment fragment) {

        this.fragment = fragment;
    }

    /**
     * Returns the adapter typed only as Action1, so callers outside this class can subscribe it to
     * an Rx stream of Booleans.
     */
    public static Action1<Boolean> create(MobileSignUpFragment fragment) {

        return new MobileSignUpAction(fragment);
    }

    private static Action1<Boolean> createWrapper(MobileSignUpFragment fragment) {
        return new MobileSignUpAction(fragment);
    }

    @Override
    public void call(Boolean shown) {

        this.fragment.onKeyboardVisibilityChanged(shown);
    }
}
