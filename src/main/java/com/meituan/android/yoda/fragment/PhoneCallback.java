/*
 * Adapts the Dismissable interface so that dismissing triggers the phone fragment's clickNext
 * instead of closing anything here.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.Dismissable;

final class PhoneCallback implements Dismissable {
    private final CompletePhoneFragment fragment;

    private PhoneCallback(CompletePhoneFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the Dismissable interface.
     */
    public static Dismissable create(CompletePhoneFragment fragment) {
        return new PhoneCallback(fragment);
    }

    @Override
    public void dismiss() {
        // Dismissal is mapped to a next-step click.
        fragment.clickNext();
    }
}
