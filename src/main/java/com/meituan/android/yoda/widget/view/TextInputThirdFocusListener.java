package com.meituan.android.yoda.widget.view;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards to access$3700; the target is the only difference from the other focus listeners.
 */
final class TextInputThirdFocusListener implements View.OnFocusChangeListener {

    private final TextInputView inputView;

    private TextInputThirdFocusListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnFocusChangeListener create(TextInputView inputView) {
        return new TextInputThirdFocusListener(inputView);
    }

    private static View.OnFocusChangeListener newInstance(TextInputView inputView) {
        return new TextInputThirdFocusListener(inputView);
    }

    @Override
    @LambdaForm$Hidden
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on every focus change, gained or lost, with hasFocus telling them apart.
        TextInputView.access$3700(inputView, v, hasFocus);
    }
}
