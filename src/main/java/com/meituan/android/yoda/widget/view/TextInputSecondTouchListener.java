package com.meituan.android.yoda.widget.view;

import android.view.MotionEvent;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Same shape as TextInputTouchListener but routed to access$3600; swapping them changes which
 * handler runs.
 */
final class TextInputSecondTouchListener implements View.OnTouchListener {

    private final TextInputView inputView;

    private TextInputSecondTouchListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnTouchListener create(TextInputView inputView) {
        return new TextInputSecondTouchListener(inputView);
    }

    private static View.OnTouchListener newInstance(TextInputView inputView) {
        return new TextInputSecondTouchListener(inputView);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onTouch(View v, MotionEvent event) {
        // A true result consumes the event before the view's default handling.
        return TextInputView.access$3600(inputView, v, event);
    }
}
