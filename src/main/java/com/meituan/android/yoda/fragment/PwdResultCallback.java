/*
 * Feeds a ResultCallback's value into the password fragment's updateNextButton.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.ResultCallback;

final class PwdResultCallback implements ResultCallback {
    private final PwdFragment fragment;

    private PwdResultCallback(PwdFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(PwdFragment fragment) {
        return new PwdResultCallback(fragment);
    }

    @Override
    public void onResult(Object result) {
        // A non-Boolean result throws ClassCastException here. Null passes the cast unchanged.
        fragment.updateNextButton((Boolean) result);
    }
}
