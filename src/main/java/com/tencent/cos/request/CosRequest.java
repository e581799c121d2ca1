package com.tencent.cos.request;

import com.tencent.cos.model.TaskInfo;

/**
 * 请求源: method, path and query of one COS request and the task it belongs to.
 */
public class CosRequest {
    private final String method;
    private final String path;
    private final String query;
    private final TaskInfo taskInfo;

    public CosRequest(String method, String path, String query, TaskInfo taskInfo) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.taskInfo = taskInfo;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
