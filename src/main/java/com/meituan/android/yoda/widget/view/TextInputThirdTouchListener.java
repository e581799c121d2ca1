/*
 * Passes touch events to TextInputView, whose boolean result tells Android whether the event was
 * handled.
 */
package com.meituan.android.yoda.widget.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards to handleTouch; the three-argument constructor registers it.
 */
final class TextInputThirdTouchListener implements View.OnTouchListener {

    /**
     * The only state, set in the constructor and read on every touch event.
     */
    private final TextInputView inputView;

    private TextInputThirdTouchListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    /**
     * Each call builds a new listener, and only this factory can reach the private constructor.
     */
    public static View.OnTouchListener create(TextInputView inputView) {
        return new TextInputThirdTouchListener(inputView);
    }

    private static View.OnTouchListener newInstance(TextInputView inputView) {
        return new TextInputThirdTouchListener(inputView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every MotionEvent action, such as down, move and up. Returning true stops the
        // view's default touch handling for that event.
        return inputView.handleTouch(v, event);
    }
}
