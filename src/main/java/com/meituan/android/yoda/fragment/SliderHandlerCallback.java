package com.meituan.android.yoda.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards each Handler message, with the fragment captured here, to
 * SliderDialogFragment.access$5000; a true result stops the Handler from dispatching that message
 * any further.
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
        return SliderDialogFragment.access$5000(this.fragment, message);
    }
}
