/*
 * Lists the six states a task can move through, from waiting to success.
 */
package com.tencent.cos.task;

/**
 * 任务状态.
 */
public enum TaskState {
    WAITING, SENDING, PAUSED, CANCELED, FAILED, SUCCEED
}
