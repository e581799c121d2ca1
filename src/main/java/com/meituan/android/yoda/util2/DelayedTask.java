/*
 * TaskExecutor posts this to its main-looper Handler for delayed work; when it fires, it passes
 * the wrapped task to the executor's thread pool.
 */
package com.meituan.android.yoda.util2;

final class DelayedTask implements Runnable {
    private final TaskExecutor executor;
    private final Runnable task;

    private DelayedTask(TaskExecutor executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    public static Runnable create(TaskExecutor executor, Runnable task) {
        return new DelayedTask(executor, task);
    }

    private static Runnable getInstance(TaskExecutor executor, Runnable task) {
        return new DelayedTask(executor, task);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Only this handoff runs on the main thread; the wrapped task runs on a pool thread.
        this.executor.runTask(this.task);
    }
}
