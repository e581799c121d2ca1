/*
 * Click listener that sends any click on its view to the captcha dialog fragment's
 * onRefreshClicked.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class CaptchaThirdClickListener implements View.OnClickListener {
    private final CaptchaDialogFragment fragment;

    private CaptchaThirdClickListener(CaptchaDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(CaptchaDialogFragment fragment) {
        return new CaptchaThirdClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through unchanged.
        fragment.onRefreshClicked(view);
    }
}
