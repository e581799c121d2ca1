/*
 * Wraps a fragment's refresh in a Runnable. The fragment is held strongly, so it stays reachable
 * for as long as the task does.
 */
package com.meituan.android.yoda.fragment;

final class SliderRefreshTask implements Runnable {
    private final SliderDialogFragment fragment;

    private SliderRefreshTask(SliderDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(SliderDialogFragment fragment) {
        return new SliderRefreshTask(fragment);
    }

    private static Runnable getInstance(SliderDialogFragment fragment) {
        return new SliderRefreshTask(fragment);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Runs on whatever thread executes the task.
        this.fragment.refresh();
    }
}
