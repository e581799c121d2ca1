// Stand-in for the Tencent QCloud image upload SDK's manager: uploads go to an in-process store, keyed by file id.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.tencent.upload.utils.SignUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    /** the error of a file id that is stored already */
    public static final int ERROR_DUPLICATE_FILE_ID = -1886;
    public static final int ERROR_AUTH = -10;
    public static final int ERROR_FILE = -20;

    /**
     * The store is static and in memory, so every manager in the process shares it and nothing
     * clears it; a file id, once stored, makes each later upload under it fail with
     * ERROR_DUPLICATE_FILE_ID. The public SDK keeps uploads on Tencent's servers instead.
     */
    private static final Map<String, byte[]> store = new ConcurrentHashMap<String, byte[]>();

    private final String appId;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Const.ServerEnv serverEnv = Const.ServerEnv.NORMAL;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        this.appId = appId;
    }

    public void setServerEnv(Const.ServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    /**
     * Runs the task in the background; its listener hears how it ends.
     */
    public boolean upload(final PhotoUploadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
        return true;
    }

    private void runTask(PhotoUploadTask task) {
        task.listener.onUploadStateChange(ITask.TaskState.SENDING);
        if (SignUtils.checkSign(appId, task.auth) != SignUtils.SIGN_OK) {
            task.listener.onUploadStateChange(ITask.TaskState.FAILED);
            task.listener.onUploadFailed(ERROR_AUTH, "signature invalid or expired");
            return;
        }
        File file = new File(task.filePath);
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
            task.listener.onUploadProgress(bytes.length, bytes.length);
        } catch (Exception e) {
            task.listener.onUploadStateChange(ITask.TaskState.FAILED);
            task.listener.onUploadFailed(ERROR_FILE, e.toString());
            return;
        }
        String fileId = task.fileId != null ? task.fileId : file.getName();
        if (store.containsKey(fileId)) {
            task.listener.onUploadStateChange(ITask.TaskState.FAILED);
            task.listener.onUploadFailed(ERROR_DUPLICATE_FILE_ID, "file id exists: " + fileId);
            return;
        }
        store.put(fileId, bytes);
        task.listener.onUploadStateChange(ITask.TaskState.SUCCEED);
        task.listener.onUploadSucceed(new FileInfo(fileId, bytes.length,
                "qcloud://" + appId + "/" + serverEnv.name().toLowerCase() + "/" + fileId));
    }
}
