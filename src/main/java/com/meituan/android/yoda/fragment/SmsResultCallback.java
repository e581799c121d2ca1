/*
 * Feeds a ResultCallback's value into the SMS fragment's startExtraConfirm.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.ResultCallback;

final class SmsResultCallback implements ResultCallback {
    private final SmsFragment fragment;

    private SmsResultCallback(SmsFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(SmsFragment fragment) {
        return new SmsResultCallback(fragment);
    }

    @Override
    public void onResult(Object result) {
        // A non-String result throws ClassCastException here. Null passes the cast unchanged.
        fragment.startExtraConfirm((String) result);
    }
}
