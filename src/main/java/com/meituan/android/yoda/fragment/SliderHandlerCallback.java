package com.meituan.android.yoda.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Resets the slider captured here on each Handler message; the true result stops the Handler from
 * dispatching that message any further.
 */
final class SliderHandlerCallback implements Handler.Callback {
    private final SliderDialogFragment fragment;

    private SliderHandlerCallback(SliderDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static Handler.Callback create(SliderDialogFragment fragment) {
        return new SliderHandlerCallback(fragment);
    }

    private static Handler.Callback getInstance(SliderDialogFragment fragment) {
        return new SliderHandlerCallback(fragment);
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        this.fragment.refresh();
        return true;
    }
}
