/*
 * Base for one-shot background tasks: subclasses supply doInBackground and may override
 * onPostExecute, and all tasks share one static main-thread Handler.
 */
package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on the worker pool and hands its result to onPostExecute on the main thread,
 * unless the task was cancelled.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * volatile so a cancel from another thread is seen by the worker thread.
     */
    private volatile boolean cancelled;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public void cancel() {
        cancelled = true;
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        WorkerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here is not caught, so onPostExecute is skipped for that
                // run.
                final Result result = doInBackground(params);
                // Cancelled is read once, before posting; cancel after this point no longer stops
                // onPostExecute.
                if (!cancelled) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(result);
                        }
                    });
                }
            }
        });
    }
}
