package com.meituan.android.common.locate.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small pool for the locate SDK's blocking work (network, database).
 */
public class WorkerExecutor {
    private static final WorkerExecutor INSTANCE = new WorkerExecutor();

    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    public static WorkerExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
