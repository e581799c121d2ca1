package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its task every interval on the given looper (the background looper by default) between
 * start and stop; the first run comes one interval after start.
 */
public class LocateTimer {
    private final Handler handler;
    private Runnable task;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running && task != null) {
                task.run();
                handler.postDelayed(this, interval);
            }
        }
    };

    public LocateTimer() {
        this(BackgroundExecutor.getInstance().getLooper());
    }

    public LocateTimer(Looper looper) {
        handler = new Handler(looper);
    }

    public LocateTimer setTask(Runnable task) {
        this.task = task;
        return this;
    }

    /**
     * A new interval applies from the next run on.
     */
    public LocateTimer setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
