/*
 * Passes focus changes straight to TextInputView and keeps only the view reference it was created
 * with.
 */
package com.meituan.android.yoda.widget.view;

import android.view.View;

/**
 * Forwards to handleFocusChange; the three-argument constructor registers it.
 */
final class TextInputThirdFocusListener implements View.OnFocusChangeListener {

    /**
     * Final and assigned once, so the target view cannot change after the listener is built.
     */
    private final TextInputView inputView;

    private TextInputThirdFocusListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    /**
     * Returns a fresh listener per call, typed as the focus-change interface rather than this
     * class.
     */
    public static View.OnFocusChangeListener create(TextInputView inputView) {
        return new TextInputThirdFocusListener(inputView);
    }

    private static View.OnFocusChangeListener newInstance(TextInputView inputView) {
        return new TextInputThirdFocusListener(inputView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both focus gain and focus loss come through here, and hasFocus marks which one it is.
        inputView.handleFocusChange(v, hasFocus);
    }
}
