/*
 * Holds one background-priority HandlerThread, started when the class loads, and runs posted
 * runnables on it one at a time in FIFO order. The Handler is created on first post, and getLooper
 * blocks until the thread's looper is ready.
 */
package com.meituan.android.common.analyse;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class PicassoCache {
    private static final PicassoCache INSTANCE = new PicassoCache();
    private final HandlerThread handlerThread = new HandlerThread("analyse", Process.THREAD_PRIORITY_BACKGROUND);
    private Handler handler;

    public static PicassoCache getInstance() {
        return INSTANCE;
    }

    private PicassoCache() {
        handlerThread.start();
    }

    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    public synchronized void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
