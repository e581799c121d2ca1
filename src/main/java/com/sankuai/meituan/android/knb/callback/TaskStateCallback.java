package com.sankuai.meituan.android.knb.callback;

/**
 * 异步任务状态回调
 */
public interface TaskStateCallback {
    /**
     * 开始执行
     *
     * @param taskId 任务id
     */
    void onTaskStarted(long taskId);

    /**
     * 完成执行
     *
     * @param taskId 任务id
     */
    void onTaskFinished(long taskId);

    /**
     * 某个任务是否被取消了
     *
     * @param taskId 任务id
     * @return 当前任务是否被取消了
     */
    boolean isTaskCancelled(long taskId);
}
