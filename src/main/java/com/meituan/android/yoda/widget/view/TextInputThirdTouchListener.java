package com.meituan.android.yoda.widget.view;

import android.view.MotionEvent;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards to access$3800; the target is the only difference from the other touch listeners.
 */
final class TextInputThirdTouchListener implements View.OnTouchListener {

    private final TextInputView inputView;

    private TextInputThirdTouchListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnTouchListener create(TextInputView inputView) {
        return new TextInputThirdTouchListener(inputView);
    }

    private static View.OnTouchListener newInstance(TextInputView inputView) {
        return new TextInputThirdTouchListener(inputView);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onTouch(View v, MotionEvent event) {
        // A true result consumes the event before the view's default handling.
        return TextInputView.access$3800(inputView, v, event);
    }
}
