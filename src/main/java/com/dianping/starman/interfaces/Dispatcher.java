/*
 * Routes download tasks to sessions: enqueue places a task, cancel withdraws it, and
 * onCellFinished decides what runs after a session ends.
 */
package com.dianping.starman.interfaces;

import com.dianping.starman.DownloadSession;
import com.dianping.starman.DownloadTask;

public interface Dispatcher {

    /**
     * 当加入一个任务时，由dispatcher决断它的任务分配
     *
     * @param task
     */
    void enqueue(DownloadTask task);

    /**
     * 当cell执行完成时，由dispatcher决断后续任务
     *
     * @param cell
     */
    void onCellFinished(DownloadSession cell);

    void cancel(DownloadTask task);
}
