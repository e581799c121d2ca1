/*
 * Runs tasks on a cached thread pool, either at once or after a delay timed on the main looper.
 * shutdown stops the pool and drops delayed tasks that are not yet due.
 */
package com.meituan.android.yoda.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;

    private TaskExecutor() {
    }

    public static TaskExecutor create() {
        return new TaskExecutor();
    }

    public TaskExecutor execute(Runnable runnable) {
        return executeDelayed(runnable, 0L);
    }

    public TaskExecutor executeDelayed(Runnable runnable, long delayMillis) {
        if (!isClosed()) {
            // A zero or negative delay skips the Handler and goes straight to the pool.
            if (delayMillis <= 0) {
                this.executor.execute(runnable);
            } else {
                // Wait on the main looper, then hand the task to the pool
                ensureHandler();
                this.mainHandler.postDelayed(DelayedTask.create(this, runnable), delayMillis);
            }
        }
        // Returns this so calls can be chained.
        return this;
    }

    /**
     * DelayedTask calls this on the main thread once a delay expires.
     */
    final void runTask(Runnable runnable) {
        this.executor.execute(runnable);
    }

    public void shutdown() {
        if (this.executor != null) {
            this.executor.shutdown();
        }
        if (this.mainHandler != null) {
            // A null token removes every pending DelayedTask, so delayed work that is not yet due
            // never runs.
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
    }

    private void ensureHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public boolean isClosed() {
        return this.executor == null || this.executor.isShutdown() || this.executor.isTerminated();
    }
}
