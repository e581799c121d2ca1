/*
 * Runs posted Runnables one at a time, in queue order, on a single background HandlerThread that
 * starts when the class loads. The Handler is created lazily under the instance lock.
 */
package com.meituan.android.common.statistics;

import android.os.Handler;
import android.os.HandlerThread;

public class StatisticBus {
    private static final StatisticBus INSTANCE = new StatisticBus();

    public static StatisticBus getInstance() {
        return INSTANCE;
    }

    private final HandlerThread handlerThread;
    private Handler handler;

    private StatisticBus() {
        // 使用后台优先级
        handlerThread = new HandlerThread("statistic.bus", 10);
        handlerThread.start();
    }

    /**
     * getLooper blocks until the started thread has prepared its looper, so the first post may
     * wait briefly.
     */
    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    public synchronized void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public synchronized void postAtFrontOfQueue(Runnable runnable) {
        getHandler().postAtFrontOfQueue(runnable);
    }

    public synchronized void postDelayed(Runnable runnable, long delayedTime) {
        getHandler().postDelayed(runnable, delayedTime);
    }
}
