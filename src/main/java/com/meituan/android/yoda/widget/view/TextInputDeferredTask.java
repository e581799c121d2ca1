/*
 * Wraps a keyboard-hiding call in a Runnable, so the call can be queued and run later instead of
 * when the task is built.
 */
package com.meituan.android.yoda.widget.view;

import com.meituan.android.yoda.util2.YodaUtils;

final class TextInputDeferredTask implements Runnable {
    private final TextInputView inputView;

    private TextInputDeferredTask(TextInputView inputView) {
        this.inputView = inputView;
    }

    /**
     * Each call returns a new task bound to the given view, typed only as Runnable.
     */
    public static Runnable create(TextInputView inputView) {
        return new TextInputDeferredTask(inputView);
    }

    private static Runnable newInstance(TextInputView inputView) {
        return new TextInputDeferredTask(inputView);
    }

    @Override
    public void run() {
        // The view is passed to the helper on every run, so running the same task twice repeats
        // the hide.
        YodaUtils.hideKeyboard(inputView);
    }
}
