package com.meituan.android.yoda.widget.view;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards to TextInputView.access$3500; keep it distinct from TextInputFocusListener2, which
 * routes to access$3300.
 */
final class TextInputSecondFocusListener implements View.OnFocusChangeListener {

    private final TextInputView inputView;

    private TextInputSecondFocusListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnFocusChangeListener create(TextInputView inputView) {
        return new TextInputSecondFocusListener(inputView);
    }

    private static View.OnFocusChangeListener newInstance(TextInputView inputView) {
        return new TextInputSecondFocusListener(inputView);
    }

    @Override
    @LambdaForm$Hidden
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus; hasFocus tells them apart.
        TextInputView.access$3500(inputView, v, hasFocus);
    }
}
