package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Captures the request code and error when created, so the later error handling runs with those
 * same references.
 */
final class BaseErrorRunnable implements Runnable {
    private final BaseFragment fragment;
    private final String requestCode;
    private final Error error;

    private BaseErrorRunnable(BaseFragment fragment, String requestCode, Error error) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.error = error;
    }

    public static Runnable create(BaseFragment fragment, String requestCode, Error error) {
        return new BaseErrorRunnable(fragment, requestCode, error);
    }

    @Override
    public void run() {
        fragment.handleError(requestCode, error);
    }
}
