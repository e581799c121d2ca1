package com.meituan.android.yoda.fragment;

/**
 * Captures a fragment, an Error and a message string when created, and passes all three to
 * access$4900 whenever it is run.
 */
final class SliderErrorTask implements Runnable {
    private final com.meituan.android.yoda.retrofit.Error error;
    private final SliderDialogFragment fragment;
    private final String message;

    private SliderErrorTask(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error, String message) {
        this.fragment = fragment;
        this.error = error;
        this.message = message;
    }

    public static Runnable create(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error, String message) {
        return new SliderErrorTask(fragment, error, message);
    }

    private static Runnable getInstance(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error, String message) {
        return new SliderErrorTask(fragment, error, message);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing is re-read at run time, so the task acts on the values it was created with.
        SliderDialogFragment.access$4900(this.fragment, this.error, this.message);
    }
}
