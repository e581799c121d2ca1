package com.dianping.starman.interfaces;

import com.dianping.starman.DownloadTask;

/**
 * A runnable queue of download tasks. When addTask returns false, the task was refused and
 * DownloadDispatcher places it elsewhere.
 */
public interface TaskQueue extends Runnable{

    /**
     * 添加任务到下载队列
     *
     * @param task
     */
    boolean addTask(DownloadTask task);

    /**
     * 移除下载队列里的任务
     *
     * @param task
     */
    void cancelTask(DownloadTask task);

    /**
     * Cancels every queued task at once.
     */
    void cancelAll();

    boolean isEmpty();

    /**
     * execute runnable
     *
     * @param runnable the task what you want to execute
     */
    void execute(Runnable runnable);

    /**
     * execute runnable delayed
     *
     * @param runnable the task what you want to execute
     * @param delay    the time to be delayed
     */
    void executeDelayed(Runnable runnable, long delay);

    void shutdown();
}
