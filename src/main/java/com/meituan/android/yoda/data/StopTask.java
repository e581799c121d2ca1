/*
 * Defers FocusManager.stop as a Runnable, so the stop happens only when the task is run.
 */
package com.meituan.android.yoda.data;

final class StopTask implements Runnable {
    private final FocusManager target;

    private StopTask(FocusManager target) {
        this.target = target;
    }

    public static Runnable of(FocusManager target) {
        return new StopTask(target);
    }

    private static Runnable create(FocusManager target) {
        return new StopTask(target);
    }

    @Override
    public void run() {
        target.stop();
    }
}
