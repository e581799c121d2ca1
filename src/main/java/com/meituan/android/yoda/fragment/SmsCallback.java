/*
 * Adapts Dismissable so that dismissing calls the SMS fragment's onCountDownFinished.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.Dismissable;

final class SmsCallback implements Dismissable {
    private final SmsFragment fragment;

    private SmsCallback(SmsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the Dismissable interface.
     */
    public static Dismissable create(SmsFragment fragment) {
        return new SmsCallback(fragment);
    }

    @Override
    public void dismiss() {
        // Dismissal is mapped to the end of the countdown.
        fragment.onCountDownFinished();
    }
}
