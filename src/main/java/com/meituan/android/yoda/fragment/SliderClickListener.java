/*
 * Click listener that sends any click on its view to the slider dialog fragment's
 * onRefreshClicked.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class SliderClickListener implements View.OnClickListener {
    private final SliderDialogFragment fragment;

    private SliderClickListener(SliderDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(SliderDialogFragment fragment) {
        return new SliderClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through unchanged.
        fragment.onRefreshClicked(view);
    }
}
