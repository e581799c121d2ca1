/*
 * Turns touch events into calls on TextInputView, and the view's answer decides whether Android
 * treats the event as consumed.
 */
package com.meituan.android.yoda.widget.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same shape as TextInputTouchListener; the two-argument constructor registers it.
 */
final class TextInputSecondTouchListener implements View.OnTouchListener {

    /**
     * Fixed at construction, so the listener always reports to the view it was created for.
     */
    private final TextInputView inputView;

    private TextInputSecondTouchListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    /**
     * The constructor is private, so callers build the listener here and see it only as an
     * OnTouchListener.
     */
    public static View.OnTouchListener create(TextInputView inputView) {
        return new TextInputSecondTouchListener(inputView);
    }

    private static View.OnTouchListener newInstance(TextInputView inputView) {
        return new TextInputSecondTouchListener(inputView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A true result consumes the event, and the touched view's own onTouchEvent is then
        // skipped. A false result lets normal handling go on.
        return inputView.handleTouch(v, event);
    }
}
