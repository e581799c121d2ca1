/*
 * Click listener that routes any click on its view to the voice fragment's onClickView.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class VoiceClickListener implements View.OnClickListener {
    private final VoiceFragment fragment;

    private VoiceClickListener(VoiceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the plain listener interface.
     */
    public static View.OnClickListener create(VoiceFragment fragment) {
        return new VoiceClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is handed to the fragment unchanged.
        fragment.onClickView(view);
    }
}
