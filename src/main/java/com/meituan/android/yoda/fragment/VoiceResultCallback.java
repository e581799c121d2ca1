/*
 * Feeds a ResultCallback's value into the voice fragment's startExtraConfirm.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.ResultCallback;

final class VoiceResultCallback implements ResultCallback {
    private final VoiceFragment fragment;

    private VoiceResultCallback(VoiceFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(VoiceFragment fragment) {
        return new VoiceResultCallback(fragment);
    }

    @Override
    public void onResult(Object result) {
        // A result that is not a String throws ClassCastException here. Null passes the cast
        // unchanged.
        fragment.startExtraConfirm((String) result);
    }
}
