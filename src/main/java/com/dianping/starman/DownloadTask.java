/*
 * DownloadTask holds one download's settings plus the state that changes while it runs: status,
 * progress, bytes downloaded and timing. A task is made through the nested Builder, which checks
 * the url and directory, hashes url, directory and file name into the task id, and fills in
 * defaults. It also derives the final path and a temporary path next to it. start() and cancel()
 * pass the task to the scheduler owned by the StarmanManager singleton. Package-private setters
 * and recordStart/recordEnd let code in the same package update the task as the download moves on.
 */
package com.dianping.starman;

import android.text.TextUtils;

import com.dianping.starman.listener.DownloadListener2;
import com.dianping.starman.util.KeyHasher;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTask {
    private String taskId;
    private String url;
    private TaskStatus status;  //任务状态：未开始(NONE)、准备(READY)、开始(START)、处理(PROCESS)、完成(FINISH)、取消(CANCEL)
    private int retryCount;
    private int bufferSize;
    private boolean resumable;
    private String filePath;
    private Map<String, List<String>> headers;
    private int progress;
    private long downloaded;
    private String directory;
    private String fileName;
    private long fileSize;
    private Object tag;
    private DownloadListener2 listener;
    private boolean retryable;
    private boolean overwrite;
    private DOWNLOAD_TASK_TYPE type;
    private String tempPath;
    private int timeout;
    private boolean background;
    private boolean silent;

    /**
     * -1 means recordStart has not run yet; elapsedTime stays -1 until recordEnd runs.
     */
    private long startTime = -1;
    private int elapsedTime = -1;

    enum TaskStatus {
        NONE,
        READY,
        START,
        PROCESS,
        FINISH,
        CANCEL
    }

    void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public static enum DOWNLOAD_TASK_TYPE {
        PICTURE_STREAM, BIGFILE_STREAM
    }

    public DownloadTask(String taskId, String url, Map<String, List<String>> headers,
                        int retryCount, int bufferSize, boolean resumable,
                        String directory, Object tag, boolean retryable,
                        String fileName, long fileSize, boolean overwrite,
                        DOWNLOAD_TASK_TYPE type, int timeout, boolean background, boolean silent,
                        String filePath, String tempPath) {
        this.taskId = taskId;
        this.url = url;
        this.headers = headers;
        this.retryCount = retryCount;
        this.bufferSize = bufferSize;
        this.resumable = resumable;

        this.directory = directory;
        this.tag = tag;
        this.retryable = retryable;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.overwrite = overwrite;
        this.type = type;

        this.timeout = timeout;
        this.background = background;
        this.silent = silent;
        this.filePath = filePath;
        this.tempPath = tempPath;
        this.status = TaskStatus.NONE;
    }

    void recordStart() {
        startTime = System.currentTimeMillis();
    }

    void recordEnd() {
        // Expects recordStart to have run first. The millisecond difference is narrowed to int,
        // which holds spans up to Integer.MAX_VALUE ms, about 24.8 days.
        elapsedTime = (int) (System.currentTimeMillis() - startTime);
    }

    int getElapsedTime() {
        return elapsedTime;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }


    /**
     * FINISH and CANCEL are the end states. NONE counts as neither done nor active, so a freshly
     * built task makes both this and isActive return false.
     */
    public boolean isDone() {
        return ((this.status == TaskStatus.FINISH) || (this.status == TaskStatus.CANCEL));
    }

    public boolean isSilent() {
        return silent;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isBackground() {
        return background;
    }

    /**
     * True for READY, START and PROCESS, the states between enqueueing and ending. For any status
     * other than NONE, exactly one of isActive and isDone is true.
     */
    public boolean isActive() {
        return ((this.status == TaskStatus.READY) || (this.status == TaskStatus.START) || (this.status == TaskStatus.PROCESS));
    }

    void setStatus(TaskStatus status) {
        this.status = status;
    }

    public boolean isResumable() {
        return resumable;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public String getUrl() {
        return url;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public Object getTag() {
        return tag;
    }

    public TaskStatus getStatus() {
        return status;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public DOWNLOAD_TASK_TYPE getType() {
        return type;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Replaces the stored listener with the one given, with no null check here, and then enqueues.
     */
    public void start(DownloadListener2 listener) {
        this.listener = listener;
        StarmanManager.getInstance().getScheduler().enqueue(this);
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * This form needs a listener set beforehand through setListener or an earlier start(listener).
     * Otherwise it throws before anything reaches the scheduler.
     */
    public void start() {
        if (listener == null) {
            throw new NullPointerException("DownloadListener is null");
        }
        StarmanManager.getInstance().getScheduler().enqueue(this);
    }

    /**
     * Cancelling is left entirely to the scheduler. This method does not change the status itself.
     */
    public void cancel() {
        StarmanManager.getInstance().getScheduler().cancel(this);
    }

    /**
     * Collects the settings and turns them into an immutable task identity (id, file path, temp
     * path) in build(). Fields the constructor does not set keep Java defaults: 0 for bufferSize,
     * retryCount and fileSize, and null for headers, tag and type.
     */
    public static class Builder {
        public static final boolean DEFAULT_DEBUG = false;
        private final static String TEMP_SUFFIX = "_temp";
        private final static boolean DEFAULT_ENABLED = true;
        private final static boolean DEFAULT_SILENT = false;
        private static final boolean DEFAULT_BACKGROUND = false;
        private static final int DEFAULT_TIMEOUT = 300;

        private final String url;
        private int bufferSize;
        private int retryCount;
        private boolean resumable;
        private boolean retryable;
        private boolean overwrite;
        private boolean silent;
        private boolean background;
        private int timeout;
        private String directory;
        private Object tag;
        private String fileName;
        private DOWNLOAD_TASK_TYPE type;
        private Map<String, List<String>> headers;
        private String taskId;
        private String tempPath;
        private String filePath;
        /**
         * Package-private, unlike the other fields, so same-package code can also set it directly.
         */
        long fileSize;

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setType(DOWNLOAD_TASK_TYPE type) {
            this.type = type;
            return this;
        }

        /**
         * An empty file name makes build() fall back to the hashed task id as the name.
         */
        public Builder(String url, String directory) {
            this(url, directory, "");
        }

        /**
         * Starts with resumable and overwrite off, retryable on, silent and background off, and
         * timeout at 300.
         */
        public Builder(String url, String directory, String fileName) {
            resumable = false;
            overwrite = false;
            retryable = DEFAULT_ENABLED;
            silent = DEFAULT_SILENT;
            background = DEFAULT_BACKGROUND;
            timeout = DEFAULT_TIMEOUT;
            this.url = url;
            this.directory = directory;
            this.fileName = fileName;
        }

        public Builder setBackground(boolean background) {
            this.background = background;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        /**
         * The map is created on the first call, and later calls merge into it. A repeated key
         * replaces the earlier list. The same map object is handed to the task, so headers added
         * after build() also show up in that task.
         */
        public Builder addHeaders(Map<String, List<String>> headers) {
            if (this.headers == null) {
                this.headers = new HashMap<String, List<String>>();
            }
            this.headers.putAll(headers);
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        /**
         * With directory "/sdcard/dl" and fileName "a.apk" on Android, where the separator is "/",
         * this gives "/sdcard/dl/a.apk".
         */
        private String buildFilePath() {
            StringBuilder sb = new StringBuilder();
            sb.append(directory).append(File.separator).append(fileName);
            return sb.toString();
        }

        /**
         * Same as the final path plus the "_temp" suffix, for example "/sdcard/dl/a.apk_temp".
         */
        private String buildTempPath() {
            StringBuilder sb = new StringBuilder();
            sb.append(directory).append(File.separator).append(fileName).append(TEMP_SUFFIX);
            return sb.toString();
        }

        /**
         * The order of steps matters. The id is hashed before fileName gets its default, and the
         * paths are built after it, so they never end in a bare separator. build() also writes
         * back into taskId, type and fileName. A second build() after a defaulted name would
         * therefore hash the id in as the file name and give a different id.
         */
        public DownloadTask build() {

            // TextUtils.isEmpty treats both null and "" as empty, so either one throws
            // NullPointerException here.
            if (TextUtils.isEmpty(this.url)) {
                throw new NullPointerException("url is null");
            }
            if (TextUtils.isEmpty(directory)) {
                throw new NullPointerException("fileDirectory is null");
            }
            // The task id is derived from url, directory and the file name as given
            this.taskId = KeyHasher.hash(new StringBuilder(url).append(directory).append(fileName).toString());
            // If no type was chosen, the task is a BIGFILE_STREAM.
            if (type == null) {
                type = DOWNLOAD_TASK_TYPE.BIGFILE_STREAM;
            }
            // A null name reaches this point as the text "null" in the hash input above, but is
            // then replaced by the id like an empty one.
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(this.taskId);
            }
            // Both paths depend on the fileName settled just above.
            this.filePath = buildFilePath();
            this.tempPath = buildTempPath();
            return new DownloadTask(this.taskId, this.url, this.headers, this.retryCount, this.bufferSize, this.resumable,
                    this.directory, this.tag, this.retryable,
                    this.fileName, this.fileSize, this.overwrite,
                    this.type, this.timeout, this.background, this.silent,
                    this.filePath, this.tempPath);
        }
    }
}
