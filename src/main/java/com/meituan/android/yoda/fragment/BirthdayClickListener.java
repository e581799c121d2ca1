/*
 * Click listener that routes any click on its view to the birthday fragment's onNextClicked.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class BirthdayClickListener implements View.OnClickListener {
    private final CompleteBirthdayFragment fragment;

    private BirthdayClickListener(CompleteBirthdayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(CompleteBirthdayFragment fragment) {
        return new BirthdayClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is handed to the fragment unchanged.
        fragment.onNextClicked(view);
    }
}
