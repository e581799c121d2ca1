/*
 * Callbacks tracking one download task: start, progress as total and current values, then success
 * or failure.
 */
package com.dianping.starman.listener;

import com.dianping.starman.DownloadTask;

public interface DownloadListener2 {

    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, long total, long current);

    void onSuccess(DownloadTask task);

    void onFailure(DownloadTask task);
}
