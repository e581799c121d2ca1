package com.meituan.android.yoda.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Same as SliderHandlerCallback, but also binds the Error given at creation. The same Error goes
 * with every message to access$5100, whose result becomes the handled flag.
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
        return SliderDialogFragment.access$5100(this.fragment, this.error, message);
    }
}
