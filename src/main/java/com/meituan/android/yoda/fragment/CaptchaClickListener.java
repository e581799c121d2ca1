/*
 * Click listener that sends any click on its view to the captcha dialog fragment's
 * onConfirmClicked.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class CaptchaClickListener implements View.OnClickListener {
    private final CaptchaDialogFragment fragment;

    private CaptchaClickListener(CaptchaDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(CaptchaDialogFragment fragment) {
        return new CaptchaClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through.
        fragment.onConfirmClicked(view);
    }
}
