/*
 * Feeds a ResultCallback's value into the phone fragment's setNextEnabled.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.ResultCallback;

final class PhoneResultCallback implements ResultCallback {
    private final CompletePhoneFragment fragment;

    private PhoneResultCallback(CompletePhoneFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(CompletePhoneFragment fragment) {
        return new PhoneResultCallback(fragment);
    }

    @Override
    public void onResult(Object result) {
        // A result that is not a Boolean throws ClassCastException here. Null passes the cast and
        // reaches setNextEnabled as null.
        fragment.setNextEnabled((Boolean) result);
    }
}
