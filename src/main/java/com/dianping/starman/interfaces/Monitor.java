/*
 * Callbacks reporting each task's outcome with URL, status code, duration, content length and an
 * optional throwable, plus dispatcher queue counts.
 */
package com.dianping.starman.interfaces;

public interface Monitor {

    void onTaskSuccess(String url, int netCode, int duration, long contentLength, Throwable tr);

    void onTaskFail(String url, int netCode, int duration, long contentLength, Throwable tr);

    void onDispatcherStatus(String event, int readyQueue, int syncQueue, int runningQueue, int activityThread, int runningCount);
}
