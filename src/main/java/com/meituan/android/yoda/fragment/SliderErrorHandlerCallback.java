package com.meituan.android.yoda.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Like SliderHandlerCallback, but binds the Error given at creation: every message hands that same
 * Error to the fragment's onError and counts as handled.
 */
final class SliderErrorHandlerCallback implements Handler.Callback {
    private final com.meituan.android.yoda.retrofit.Error error;
    private final SliderDialogFragment fragment;

    private SliderErrorHandlerCallback(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error) {
        this.fragment = fragment;
        this.error = error;
    }

    public static Handler.Callback create(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error) {
        return new SliderErrorHandlerCallback(fragment, error);
    }

    private static Handler.Callback getInstance(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error) {
        return new SliderErrorHandlerCallback(fragment, error);
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        this.fragment.onError(this.fragment.requestCode, this.error);
        return true;
    }
}
