/*
 * Click listener that sends any click on its view to the password fragment's onSwitchClick.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class PwdClickListener implements View.OnClickListener {
    private final PwdFragment fragment;

    private PwdClickListener(PwdFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(PwdFragment fragment) {
        return new PwdClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through.
        fragment.onSwitchClick(view);
    }
}
