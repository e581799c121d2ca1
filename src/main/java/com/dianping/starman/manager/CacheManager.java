/*
 * One listener fans session events out to the listener of the task each event concerns. Each
 * callback passes the task and its arguments straight on, and a task with no listener has the
 * event dropped. getListener returns the same instance on every call.
 */
package com.dianping.starman.manager;

import com.dianping.starman.DownloadTask;
import com.dianping.starman.listener.DownloadListener2;

/**
 * Hands each session event on to the listener of the task it concerns.
 */
public class CacheManager {

    private final DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void onStart(DownloadTask task) {
            // The task's listener is read afresh for each event, so one set or cleared
            // mid-download applies from the next event.
            if (task.getListener() != null) {
                task.getListener().onStart(task);
            }
        }

        @Override
        public void onProgress(DownloadTask task, long total, long current) {
            if (task.getListener() != null) {
                task.getListener().onProgress(task, total, current);
            }
        }

        @Override
        public void onSuccess(DownloadTask task) {
            if (task.getListener() != null) {
                task.getListener().onSuccess(task);
            }
        }

        @Override
        public void onFailure(DownloadTask task) {
            if (task.getListener() != null) {
                task.getListener().onFailure(task);
            }
        }
    };

    public DownloadListener2 getListener() {
        return listener;
    }
}
