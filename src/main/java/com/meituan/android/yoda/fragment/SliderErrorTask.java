package com.meituan.android.yoda.fragment;

/**
 * Captures a fragment, an Error and a request code when created, and hands the error to the
 * fragment's onError whenever it is run.
 */
final class SliderErrorTask implements Runnable {
    private final com.meituan.android.yoda.retrofit.Error error;
    private final SliderDialogFragment fragment;
    private final String requestCode;

    private SliderErrorTask(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error, String requestCode) {
        this.fragment = fragment;
        this.error = error;
        this.requestCode = requestCode;
    }

    public static Runnable create(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error, String requestCode) {
        return new SliderErrorTask(fragment, error, requestCode);
    }

    private static Runnable getInstance(SliderDialogFragment fragment, com.meituan.android.yoda.retrofit.Error error, String requestCode) {
        return new SliderErrorTask(fragment, error, requestCode);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing is re-read at run time, so the task acts on the values it was created with.
        this.fragment.onError(this.requestCode, this.error);
    }
}
