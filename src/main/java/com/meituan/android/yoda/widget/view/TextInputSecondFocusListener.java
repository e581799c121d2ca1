/*
 * Turns focus events into calls on TextInputView, with the field below as its only state.
 */
package com.meituan.android.yoda.widget.view;

import android.view.View;

/**
 * Forwards to TextInputView.handleFocusChange; the two-argument constructor registers it.
 */
final class TextInputSecondFocusListener implements View.OnFocusChangeListener {

    /**
     * A null here is not checked, so it shows up only when a focus change arrives and the
     * forwarded call fails.
     */
    private final TextInputView inputView;

    private TextInputSecondFocusListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    /**
     * Hands back a new instance each time, so two calls with the same view give two distinct
     * listeners.
     */
    public static View.OnFocusChangeListener create(TextInputView inputView) {
        return new TextInputSecondFocusListener(inputView);
    }

    private static View.OnFocusChangeListener newInstance(TextInputView inputView) {
        return new TextInputSecondFocusListener(inputView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Called by Android once per focus change, with hasFocus true on gain and false on loss.
        // Both are forwarded unchanged.
        inputView.handleFocusChange(v, hasFocus);
    }
}
