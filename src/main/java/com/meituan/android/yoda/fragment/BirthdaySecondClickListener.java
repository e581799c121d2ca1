/*
 * Click listener that routes any click on its view to the birthday fragment's onClearClicked.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class BirthdaySecondClickListener implements View.OnClickListener {
    private final CompleteBirthdayFragment fragment;

    private BirthdaySecondClickListener(CompleteBirthdayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(CompleteBirthdayFragment fragment) {
        return new BirthdaySecondClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is handed to the fragment unchanged.
        fragment.onClearClicked(view);
    }
}
