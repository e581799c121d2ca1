/*
 * Click listener that routes any click on its view to the phone fragment's onNextClick.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class PhoneClickListener implements View.OnClickListener {
    private final CompletePhoneFragment fragment;

    private PhoneClickListener(CompletePhoneFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(CompletePhoneFragment fragment) {
        return new PhoneClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is handed to the fragment unchanged.
        fragment.onNextClick(view);
    }
}
