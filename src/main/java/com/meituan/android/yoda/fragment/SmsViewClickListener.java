/*
 * Click listener that sends any click on its view to the SMS fragment's onNoCodeDialogCancel.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class SmsViewClickListener implements View.OnClickListener {
    private final SmsFragment fragment;

    private SmsViewClickListener(SmsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(SmsFragment fragment) {
        return new SmsViewClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through unchanged.
        fragment.onNoCodeDialogCancel(view);
    }
}
