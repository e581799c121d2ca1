/*
 * Callbacks through which a task reports that it started or paused.
 */
package com.tencent.cos.task.listener;

/**
 * 任务回调.
 */
public interface TaskListener {
    void onStart();

    void onPause();
}
