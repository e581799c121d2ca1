package com.tencent.cos.model;

/**
 * 任务结果: the HTTP code and body of a finished task.
 */
public class TaskResult {
    public int code;
    public String msg;
}
