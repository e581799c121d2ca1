/*
 * A lazily created HandlerThread whose Handler runs posted tasks one at a time in posting order,
 * delayed ones when due, so work sent here never runs concurrently.
 */
package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The locate SDK's one serial background thread.
 */
public class BackgroundExecutor {
    private static volatile BackgroundExecutor instance;

    private final HandlerThread thread;
    private final Handler handler;

    private BackgroundExecutor() {
        // The thread starts before its looper is read; getLooper waits until the looper exists,
        // and nothing shown ever quits the thread.
        thread = new HandlerThread("locate-background");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void execute(Runnable task, long delayMillis) {
        // The delay counts in uptime, so it pauses while the device is in deep sleep.
        handler.postDelayed(task, delayMillis);
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public Handler getHandler() {
        return handler;
    }
}
