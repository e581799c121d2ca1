/*
 * Adapts Android focus callbacks into calls on TextInputView and holds nothing but the view it was
 * built with.
 */
package com.meituan.android.yoda.widget.view;

import android.view.View;

/**
 * Stateless focus listener that forwards the view and focus flag to TextInputView.handleFocusChange
 * unchanged.
 */
final class TextInputFocusListener2 implements View.OnFocusChangeListener {

    /**
     * Set once in the constructor, so every callback reaches this same view, whichever view v
     * fired the event.
     */
    private final TextInputView inputView;

    private TextInputFocusListener2(TextInputView inputView) {
        this.inputView = inputView;
    }

    /**
     * The constructor is private, so this is the way in, and callers get back only the plain
     * listener interface.
     */
    public static View.OnFocusChangeListener create(TextInputView inputView) {
        return new TextInputFocusListener2(inputView);
    }

    private static View.OnFocusChangeListener newInstance(TextInputView inputView) {
        return new TextInputFocusListener2(inputView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires on both gain and loss of focus. hasFocus tells the two apart, and v is passed
        // through so the handler can see which view changed.
        inputView.handleFocusChange(v, hasFocus);
    }
}
