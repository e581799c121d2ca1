/*
 * Click listener that sends any click on its view to the voice fragment's onNegativeClick.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class VoiceViewClickListener implements View.OnClickListener {
    private final VoiceFragment fragment;

    private VoiceViewClickListener(VoiceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(VoiceFragment fragment) {
        return new VoiceViewClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through.
        fragment.onNegativeClick(view);
    }
}
