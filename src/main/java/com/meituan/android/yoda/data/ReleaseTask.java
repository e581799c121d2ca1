/*
 * Defers FocusManager.release as a Runnable, so the release happens when an executor runs the task
 * rather than when of is called.
 */
package com.meituan.android.yoda.data;

final class ReleaseTask implements Runnable {
    private final FocusManager target;

    private ReleaseTask(FocusManager target) {
        this.target = target;
    }

    public static Runnable of(FocusManager target) {
        return new ReleaseTask(target);
    }

    private static Runnable create(FocusManager target) {
        return new ReleaseTask(target);
    }

    @Override
    public void run() {
        target.release();
    }
}
