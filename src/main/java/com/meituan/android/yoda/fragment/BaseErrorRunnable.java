package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Captures the message and error when created, so the later UI update runs with those same
 * references.
 */
final class BaseErrorRunnable implements Runnable {
    private final BaseFragment fragment;
    private final String message;
    private final Error error;

    private BaseErrorRunnable(BaseFragment fragment, String message, Error error) {
        this.fragment = fragment;
        this.message = message;
        this.error = error;
    }

    public static Runnable create(BaseFragment fragment, String message, Error error) {
        return new BaseErrorRunnable(fragment, message, error);
    }

    @Override
    public void run() {
        fragment.updateUIAfterError(message, error);
    }
}
