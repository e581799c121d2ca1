/*
 * Click listener that routes any click on its view to the SMS fragment's handleClick.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class SmsOnClickListener implements View.OnClickListener {
    private final SmsFragment fragment;

    private SmsOnClickListener(SmsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(SmsFragment fragment) {
        return new SmsOnClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is handed to the fragment unchanged.
        fragment.handleClick(view);
    }
}
