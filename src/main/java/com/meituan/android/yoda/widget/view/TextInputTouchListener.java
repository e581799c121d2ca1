/*
 * Routes touch events to TextInputView.handleTouch and returns its result to Android as the
 * consumed flag.
 */
package com.meituan.android.yoda.widget.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stateless touch listener; all touch handling lives in TextInputView, reached through
 * handleTouch.
 */
final class TextInputTouchListener implements View.OnTouchListener {

    /**
     * Bound once at construction, so the listener cannot be pointed at another view afterwards.
     */
    private final TextInputView inputView;

    private TextInputTouchListener(TextInputView inputView) {
        this.inputView = inputView;
    }

    /**
     * Gives callers the plain OnTouchListener type, and a new object on every call.
     */
    public static View.OnTouchListener create(TextInputView inputView) {
        return new TextInputTouchListener(inputView);
    }

    private static View.OnTouchListener newInstance(TextInputView inputView) {
        return new TextInputTouchListener(inputView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // If handleTouch returns true, the event counts as consumed and onTouchEvent of v does not
        // run. If it returns false, the view handles the event as usual.
        return inputView.handleTouch(v, event);
    }
}
