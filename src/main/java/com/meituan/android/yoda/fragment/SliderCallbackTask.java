/*
 * Adapts a SliderDialogFragment.SliderCallback to Runnable, so posting or scheduling it calls
 * onCallback once per run.
 */
package com.meituan.android.yoda.fragment;

final class SliderCallbackTask implements Runnable {
    private final SliderDialogFragment.SliderCallback callback;

    private SliderCallbackTask(SliderDialogFragment.SliderCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(SliderDialogFragment.SliderCallback callback) {
        return new SliderCallbackTask(callback);
    }

    private static Runnable getInstance(SliderDialogFragment.SliderCallback callback) {
        return new SliderCallbackTask(callback);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing checks for null earlier, so a null callback fails only when the task runs.
        this.callback.onCallback();
    }
}
