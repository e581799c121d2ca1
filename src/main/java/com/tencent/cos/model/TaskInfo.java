/*
 * Holds the fixed integer id that identifies one task.
 */
package com.tencent.cos.model;

/**
 * 任务信息.
 */
public class TaskInfo {
    private final int taskId;

    public TaskInfo(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }
}
