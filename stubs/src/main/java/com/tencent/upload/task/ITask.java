// Stand-in for the Tencent QCloud image upload SDK's task.
package com.tencent.upload.task;

public interface ITask {
    enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED
    }
}
