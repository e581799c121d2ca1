/*
 * Click listener that sends any click on its view to the voice fragment's onPositiveClick.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class VoiceSecondClickListener implements View.OnClickListener {
    private final VoiceFragment fragment;

    private VoiceSecondClickListener(VoiceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(VoiceFragment fragment) {
        return new VoiceSecondClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through unchanged.
        fragment.onPositiveClick(view);
    }
}
