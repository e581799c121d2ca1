/*
 * Runs one HTTP download for one URL and fans its outcome out to every DownloadTask attached to
 * it. Tasks join through addTask while the session is unfinished, and each is wrapped in a
 * TaskEntry timer posted to the shared sessionLoop thread, which can later drop and fail that task
 * on its own. run drives shutdown. shutdown loads or creates a DownloadTask2 record and retries
 * transferData up to maxRetries times; transferData streams the connection that openChunk opens
 * into a temp file. onSessionFinish or onSessionCancel then writes the result into each pending
 * task. Shared state (entries, state, finished) changes under lock, and finished only ever goes
 * from false to true.
 */
package com.dianping.starman;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dianping.starman.cache.DownloadTask2;
import com.dianping.starman.listener.DownloadListener2;
import com.dianping.starman.interfaces.HttpConnection;
import com.dianping.starman.interfaces.TaskQueue;
import com.dianping.starman.session.SessionListener;
import com.dianping.starman.util.BufferPool;
import com.dianping.starman.util.NetworkUtil;
import com.dianping.starman.util.StarmanLogger;
import com.dianping.starman.util.StarmanUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;
import java.util.List;
import java.util.Map;

public class DownloadSession implements DownloadListener2, TaskQueue, SessionListener, Comparable {
    /**
     * Result kinds passed to notifyResult; they choose between the monitor's success report and
     * its failure report.
     */
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAIL = 2;
    /**
     * Serves as both the default and the floor for progressIntervalMs in mergeTaskSettings, so a
     * task timeout of 100 or less is never adopted.
     */
    private static final int DEFAULT_PROGRESS_INTERVAL = 100;

    /**
     * Opens the temp file for reading and writing, with content and metadata written synchronously
     * on every write; transferData writes once per buffer it reads.
     */
    private static final String RANDOM_ACCESS_MODE = "rws";
    private static final int POOL_SIZE = 10;
    /**
     * 300 << 10 = 307200 bytes, the read buffer size requested from the pool for each transfer
     * attempt.
     */
    private static final int BUFFER_SIZE = 300 << 10;
    /**
     * Static, so every session in the process draws buffers from this one pool of size 10;
     * transferData returns its buffer in a finally block.
     */
    private static final BufferPool BUFFER_POOL = new BufferPool(POOL_SIZE);

    /**
     * Every session shares these two threads. sessionLoop runs the TaskEntry timers; downloadLoop
     * delivers the listener callbacks posted by onStart, onProgress, onSuccess and onFailure.
     */
    private static HandlerThread sessionLoop = new HandlerThread("StarmanSessionLoop");
    private static HandlerThread downloadLoop = new HandlerThread("StarmanDownloadCellLoop");

    static {
        // Started during class initialisation, before any instance exists, so the handler field
        // initialisers below call getLooper on threads that are already running.
        sessionLoop.start();
        downloadLoop.start();
    }

    /**
     * Guards entries, state, finished, the task status writes and the queueType checks. Listener
     * calls are made only after leaving it.
     */
    private final Object lock = new Object();
    /**
     * Taken from the first task's isSilent. loadTask uses it as a new record's resumable flag, and
     * checkCompletion resets any record whose flag differs from it.
     */
    private volatile boolean allowResume = false;

    volatile DownloadTask.DOWNLOAD_TASK_TYPE taskType;
    /**
     * Keyed by each task's hashCode (see insertTask), so a second task with an equal hashCode
     * replaces the earlier entry.
     */
    private volatile SparseArray<TaskEntry> entries = new SparseArray<>();
    /**
     * Goes from NONE to START in onSessionStart, to RUNNING on each progress report, then to
     * FINISH or CANCEL.
     */
    private volatile SessionState state = SessionState.NONE;
    private volatile QueueType queueType = QueueType.NONE;

    private volatile String taskId;
    volatile String url;
    /**
     * Starts equal to url and is replaced by a redirect Location in openChunk. transferData does
     * not reset it, so later attempts go straight to the last redirect target.
     */
    private volatile String currentUrl;
    /**
     * Upper bound on attempts in shutdown. The do-while still makes one attempt when it is zero or
     * negative.
     */
    private volatile int maxRetries;
    private volatile String directory;
    private volatile String fileName;
    volatile Map<String, List<String>> headers;
    private volatile int priority;
    /**
     * Zero until the first addTask. After that, mergeTaskSettings keeps it at 100 or above.
     */
    private volatile int progressIntervalMs;
    /**
     * -1 until loadTask copies the stored total length into it. openChunk and transferData then
     * overwrite it with the expected or final size, and the session events copy it into each
     * task's downloaded value.
     */
    private long bytesDownloaded = -1;
    /**
     * Counts openChunk calls within one attempt, redirects included; transferData sets it back to
     * 0 before each attempt.
     */
    private volatile int retryCount = 0;
    private boolean redirectAllowed = true;
    /**
     * Set to 200 on success. On failure paths it becomes -100 (wifiOnly set and the network is not
     * Wi-Fi), -103 (openChunk threw), or -105/-106 from applyErrorCode, and it stays 0 otherwise.
     * Each pending task gets it as progress when the session ends.
     */
    private int resultCode;

    /**
     * Turns true once any added task reports isOverwrite and is never cleared. From then on,
     * shutdown gives up before an attempt whenever the network type is not WIFI.
     */
    volatile boolean wifiOnly;
    /**
     * Written only under lock and only from false to true. After that, insertTask refuses new
     * tasks and the session events skip their task updates.
     */
    volatile boolean finished;
    /**
     * Polled by shutdown, openChunk and transferData, so a cancel made on another thread stops the
     * download at the next check.
     */
    volatile boolean aborted;
    /**
     * Gates both the throttled progress reports in transferData and onSessionProgress. Each task
     * must still have isBackground true to receive them.
     */
    volatile boolean progressEnabled;
    /**
     * When true, shutdown discards any stored progress and downloads from scratch.
     */
    volatile boolean forceRestart;
    /**
     * Final file location given to moveFile and reported to tasks on finish and cancel. Bytes are
     * written to tempPath in the meantime, and tempPath is what tasks see during progress.
     */
    volatile String targetPath;
    volatile String tempPath;

    /**
     * Set only on the failure path of shutdown, to the last exception thrown by an attempt;
     * notifyResult hands it to the monitor.
     */
    private Throwable lastError = null;
    /**
     * Each session has its own handlers on the shared threads. removeCallbacks in execute
     * therefore only affects runnables posted through this session's sessionHandler.
     */
    private Handler sessionHandler = new Handler(sessionLoop.getLooper());
    private Handler downloadHandler = new Handler(downloadLoop.getLooper());

    /**
     * Casts without a check, so comparing with anything other than a DownloadSession throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareByPriority((DownloadSession) another);
    }

    /**
     * Per-task timer posted to sessionHandler. Its first run records the start and may reschedule
     * itself. Its second run drops and fails the task unless the task or the session has already
     * finished. execute removes a pending run when the session or the caller ends the task first.
     */
    class TaskEntry implements Runnable {
        /**
         * Zero means the entry has not run yet; this is how run tells its first call from its
         * second.
         */
        long startTime;
        String taskId;
        DownloadTask task;
        boolean overwrite;

        public TaskEntry(String key, DownloadTask request) {
            this.taskId = key;
            this.task = request;
            this.overwrite = request.isOverwrite();
        }

        /**
         * Sends onStart only once the session has reached RUNNING. Entries present when the
         * session entered START get their start event from onSessionStart instead.
         */
        private void notifyStart() {
            boolean sendEvent = false;
            synchronized (lock) {
                if (state == SessionState.RUNNING) {
                    sendEvent = true;
                }
            }
            if (sendEvent) {
                onStart(task);
            }
        }

        @Override
        public void run() {
            if (startTime == 0) {
                startTime = StarmanUtil.currentTime();
                notifyStart();
                long fileSize = task.getFileSize();
                // The task's getFileSize value becomes the delay in milliseconds for the second
                // run. For 5000, the task is failed five seconds after its first run unless it is
                // done. A value of zero or less schedules nothing, so the entry has no time limit.
                if (fileSize > 0) {
                    executeDelayed(this, fileSize);
                }
            } else {
                boolean doCancel = false;
                synchronized (lock) {
                    // indexOfValue matches the entry by identity. -1 means removeTask or cancelAll
                    // already took it out, and then nothing is done.
                    int index = entries.indexOfValue(this);
                    if (index >= 0) {
                        entries.removeAt(index);
                        // Only the progress code is written here. The status change and the
                        // failure event come later through cancelEntry.
                        if (!task.isDone() && !finished) {
                            task.setProgress(-102);
                            doCancel = true;
                        }
                    }
                }
                if (doCancel) {
                    cancelEntry(this);
                }
            }
        }
    }

    /**
     * Written through setQueueType. In SYNC_QUEUE or READY_QUEUE, an emptied or cancelled session
     * removes itself from the scheduler directly; in RUNNING_QUEUE that happens when shutdown
     * ends.
     */
    enum QueueType {
        NONE, RUNNING_QUEUE, READY_QUEUE, SYNC_QUEUE
    }

    enum SessionState {
        NONE, START, RUNNING, FINISH, CANCEL
    }

    public String getTaskId() {
        return taskId;
    }

    void setQueueType(QueueType queueType) {
        StarmanLogger.log("starman setDownloadCellQueueType > " + queueType);
        this.queueType = queueType;
    }

    /**
     * Called directly from shutdown, so the listener's onStart runs on the downloading thread
     * rather than on downloadLoop. The session argument is not read; everything acts on this.
     */
    @Override
    public void onSessionStart(DownloadSession session) {
        SparseArray<TaskEntry> entries = null;
        synchronized (lock) {
            if (!finished) {
                state = SessionState.START;
                // Snapshot taken under lock so the loop below can call listeners without holding
                // the lock while other threads add or remove entries.
                entries = this.entries.clone();
            }
        }
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                TaskEntry request = entries.valueAt(i);
                boolean sendEvent = false;
                synchronized (lock) {
                    // Rechecked per task under lock, because a task can finish or be cancelled
                    // between the snapshot and this point.
                    if (!request.task.isDone()) {
                        request.task.setStatus(DownloadTask.TaskStatus.START);
                        sendEvent = true;
                    }
                }
                if (sendEvent) {
                    StarmanManager.getInstance().getCacheManager().getListener().onStart(request.task);
                }
            }
        }
    }

    /**
     * Reports only while progressEnabled, and only to tasks whose isBackground is true. Each task
     * gets bytesDownloaded, the expected total set by openChunk, as its downloaded value; the
     * running count arrives as byteSent, e.g. 4096 of 10000.
     */
    @Override
    public void onSessionProgress(DownloadSession session, long byteSent, long bytesToSend) {
        SparseArray<TaskEntry> entries = null;
        synchronized (lock) {
            if (!finished && progressEnabled) {
                state = SessionState.RUNNING;
                entries = this.entries.clone();
            }
        }
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                TaskEntry request = entries.valueAt(i);
                boolean sendProgress = false;
                synchronized (lock) {
                    if (!request.task.isDone() && request.task.isBackground()) {
                        request.task.setDownloaded(bytesDownloaded);
                        request.task.setStatus(DownloadTask.TaskStatus.PROCESS);
                        request.task.setFilePath(tempPath);
                        sendProgress = true;
                    }
                }
                if (sendProgress) {
                    StarmanManager.getInstance().getCacheManager().getListener().onProgress(request.task, byteSent, bytesToSend);
                }
            }
        }
    }

    /**
     * Fails every pending task, using resultCode as its progress. Only the first call that
     * finishes the session gets a snapshot; removeFromScheduler still runs on every call.
     */
    @Override
    public void onSessionCancel(DownloadSession session) {
        SparseArray<TaskEntry> entries = null;
        synchronized (lock) {
            if (!finished) {
                finished = true;
                state = SessionState.CANCEL;
                entries = this.entries.clone();
            }
        }
        removeFromScheduler();
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                TaskEntry request = entries.valueAt(i);
                boolean sendEvent = false;
                synchronized (lock) {
                    if (!request.task.isDone()) {
                        request.task.setProgress(resultCode);
                        request.task.setFilePath(targetPath);
                        request.task.setStatus(DownloadTask.TaskStatus.CANCEL);
                        sendEvent = true;
                    }
                }
                // Removes the pending timer of every snapshot entry, done or not, so a later
                // second run cannot fail the task with -102.
                execute(request);
                if (sendEvent) {
                    // Unlike onFailure below, the listener here is called on the current thread
                    // instead of being posted to downloadLoop.
                    notifyResult(request.task, RESULT_FAIL);
                    StarmanManager.getInstance().getCacheManager().getListener().onFailure(request.task);
                }
            }
        }
    }

    /**
     * Reports only when StarmanConfig.isDebug() is true; the task's end time is recorded only in
     * that case.
     */
    private void notifyResult(DownloadTask request, int resultType) {
        if (StarmanConfig.isDebug()) {
            request.recordEnd();
            if (resultType == RESULT_SUCCESS) {
                StarmanManager.getInstance().getConfig().onTaskSuccess(request.getUrl(),
                        request.getProgress(), request.getElapsedTime(), request.getDownloaded(),
                        lastError);
            } else if (resultType == RESULT_FAIL) {
                StarmanManager.getInstance().getConfig().onTaskFail(request.getUrl(),
                        request.getProgress(), request.getElapsedTime(), request.getDownloaded(),
                        lastError);
            }
        }
    }

    /**
     * Mirrors onSessionCancel for success. Pending tasks receive resultCode (200 on this path) as
     * progress, targetPath, the final size from bytesDownloaded, and FINISH status.
     */
    @Override
    public void onSessionFinish(DownloadSession session) {
        SparseArray<TaskEntry> entries = null;
        synchronized (lock) {
            if (!finished) {
                finished = true;
                state = SessionState.FINISH;
                entries = this.entries.clone();
            }
        }
        removeFromScheduler();
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                TaskEntry request = entries.valueAt(i);
                boolean sendEvent = false;
                synchronized (lock) {
                    if (!request.task.isDone()) {
                        request.task.setProgress(resultCode);
                        request.task.setFilePath(targetPath);
                        request.task.setDownloaded(bytesDownloaded);
                        request.task.setStatus(DownloadTask.TaskStatus.FINISH);
                        sendEvent = true;
                    }
                }
                execute(request);
                if (sendEvent) {
                    notifyResult(request.task, RESULT_SUCCESS);
                    StarmanManager.getInstance().getCacheManager().getListener().onSuccess(request.task);
                }

            }
        }
    }

    /**
     * Tells the dispatcher this session is over. Several paths call it, so it can run more than
     * once for one session, for example cancelAll in a ready queue followed by the end of
     * shutdown.
     */
    private void removeFromScheduler() {
        StarmanManager.getInstance().getScheduler().onCellFinished(this);
    }

    /**
     * Sorts descending by priority. For this priority 5 against another's 2, the result is 2 - 5 =
     * -3, so this session sorts first.
     */
    public int compareByPriority(DownloadSession another) {
        return another.priority - priority;
    }

    /**
     * The four DownloadListener2 callbacks below post to downloadLoop, so listeners see them on
     * that one thread in posting order. The cancel paths reach listeners through onFailure.
     */
    @Override
    public void onStart(final DownloadTask request) {
        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                StarmanManager.getInstance().getCacheManager().getListener().onStart(request);
            }
        });
    }

    @Override
    public void onProgress(final DownloadTask request, final long byteSent, final long bytesToSend) {
        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                StarmanManager.getInstance().getCacheManager().getListener().onProgress(request, byteSent, bytesToSend);
            }
        });
    }

    /**
     * notifyResult also runs on downloadLoop here, just before the listener is called.
     */
    @Override
    public void onSuccess(final DownloadTask request) {
        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyResult(request, RESULT_SUCCESS);
                StarmanManager.getInstance().getCacheManager().getListener().onSuccess(request);
            }
        });
    }

    @Override
    public void onFailure(final DownloadTask request) {
        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyResult(request, RESULT_FAIL);
                StarmanManager.getInstance().getCacheManager().getListener().onFailure(request);
            }
        });
    }

    /**
     * Settings come from the first task through these getter pairings: maxRetries from
     * getBufferSize, priority from getRetryCount, progressEnabled from isBackground, allowResume
     * from isSilent, forceRestart from isResumable, targetPath from getFilePath, tempPath from
     * getTempPath.
     */
    DownloadSession(DownloadTask task) {
        // wifiOnly and progressIntervalMs are not set here; they get values only when the first
        // task passes through mergeTaskSettings in addTask.
        taskId = task.getTaskId();
        url = task.getUrl();
        currentUrl = task.getUrl();
        maxRetries = task.getBufferSize();
        directory = task.getDirectory();
        // Without a file name, the task id becomes the name later given to moveFile.
        fileName = TextUtils.isEmpty(task.getFileName()) ? String.valueOf(task.getTaskId()) : task.getFileName();
        headers = task.getHeaders();
        priority = task.getRetryCount();
        progressEnabled = task.isBackground();
        allowResume = task.isSilent();
        forceRestart = task.isResumable();
        targetPath = task.getFilePath();
        tempPath = task.getTempPath();
    }

    /**
     * Returns false once the session has finished; in that case the task is not attached and gets
     * no timer.
     */
    @Override
    public boolean addTask(DownloadTask request) {
        return insertTask(request);
    }

    private boolean insertTask(DownloadTask request) {
        boolean insertTask;
        synchronized (lock) {
            if (!finished) {
                // Settings are merged before the entry exists, so a task that is removed later
                // still leaves its merged settings on the session.
                mergeTaskSettings(request);
                TaskEntry entry = new TaskEntry(request.getTaskId(), request);
                executeDelayed(entry, 0);
                entries.put(request.hashCode(), entry);
                insertTask = true;
            } else {
                insertTask = false;
            }
        }
        return insertTask;
    }

    /**
     * Merges a new task's settings into the session's so that each value only moves one way.
     * wifiOnly and progressEnabled only switch on, maxRetries keeps the largest positive
     * getBufferSize, and priority keeps the largest getRetryCount.
     */
    private void mergeTaskSettings(DownloadTask request) {
        if (request.isOverwrite() != wifiOnly && request.isOverwrite()) {
            wifiOnly = request.isOverwrite();
        }
        if (request.getBufferSize() > 0 && maxRetries < request.getBufferSize()) {
            maxRetries = request.getBufferSize();
        }
        if (priority < request.getRetryCount()) {
            priority = request.getRetryCount();
        }
        if (request.isBackground() != progressEnabled && request.isBackground()) {
            progressEnabled = request.isBackground();
        }
        // A timeout is adopted only if it is above 100 and below the current interval. The first
        // call finds 0; for a timeout of 300, 0 > 300 fails, so the else branch sets 100.
        if (request.getTimeout() > DEFAULT_PROGRESS_INTERVAL && progressIntervalMs > request.getTimeout()) {
            progressIntervalMs = request.getTimeout();
        } else if (progressIntervalMs <= 0) {
            progressIntervalMs = DEFAULT_PROGRESS_INTERVAL;
        }
    }

    @Override
    public void cancelTask(DownloadTask request) {
        removeTask(request);
    }

    /**
     * Matches the task by identity. -101 marks a cancel by the caller. onFailure is sent and the
     * scheduler notified only after the lock is released.
     */
    private void removeTask(DownloadTask request) {
        int removedIndex = -1;
        TaskEntry cancelEntry = null;
        boolean cancelWorker = false;
        boolean cancelRequest = false;
        synchronized (lock) {
            // If nothing matches, removedIndex stays -1, and the rest of the method can only end a
            // session that is already empty.
            for (int i = 0; i < entries.size(); i++) {
                TaskEntry entry = entries.valueAt(i);
                if (entry.task == request) {
                    cancelEntry = entry;
                    removedIndex = i;
                }
            }
            if (removedIndex >= 0) {
                entries.removeAt(removedIndex);
            }
            // Removing the last entry finishes the session and sets aborted, so a running shutdown
            // stops and ends through onSessionCancel. Sessions in SYNC_QUEUE or READY_QUEUE are
            // also removed from the scheduler here.
            if (tryFinishIfEmpty()
                    && (queueType == QueueType.SYNC_QUEUE || queueType == QueueType.READY_QUEUE)) {
                cancelWorker = true;
            }
            // A task that is already done keeps its result and gets no event, though its entry is
            // still removed.
            if (cancelEntry != null && !request.isDone()) {
                request.setStatus(DownloadTask.TaskStatus.CANCEL);
                request.setProgress(-101);
                // Cancels the entry's pending timer so its second run cannot fail the task a
                // second time.
                execute(cancelEntry);
                cancelRequest = true;
            }
        }
        if (cancelWorker) {
            removeFromScheduler();
        }
        if (cancelRequest) {
            onFailure(cancelEntry.task);
        }
    }

    /**
     * Clears every entry. When this call is the one that finishes the session, each pending task
     * is failed with progress -104. If the session had already finished, the entries are dropped
     * without events and without timer removal.
     */
    private void cancelAllEntries() {
        boolean cancelWorker = false;
        boolean sendCancel = false;
        SparseArray<TaskEntry> array = null;
        synchronized (lock) {
            array = entries.clone();
            if (!finished) {
                // aborted stops a running shutdown at its next check. Its end then calls
                // onSessionCancel, which finds finished already set and skips the tasks.
                aborted = true;
                finished = true;
                state = SessionState.CANCEL;
                sendCancel = true;
            }
            entries.clear();
            if (queueType == QueueType.SYNC_QUEUE || queueType == QueueType.READY_QUEUE) {
                cancelWorker = true;
            }
        }
        if (sendCancel) {
            for (int i = 0; i < array.size(); i++) {
                TaskEntry entry = array.valueAt(i);
                boolean sendEvent = false;
                synchronized (lock) {
                    if (!entry.task.isDone()) {
                        entry.task.setProgress(-104);
                        entry.task.setStatus(DownloadTask.TaskStatus.CANCEL);
                        sendEvent = true;
                    }
                    execute(entry);
                }
                if (sendEvent) {
                    onFailure(entry.task);
                }
            }
        }
        if (cancelWorker) {
            removeFromScheduler();
        }
    }

    void setTaskType(DownloadTask.DOWNLOAD_TASK_TYPE taskType) {
        this.taskType = taskType;
    }

    public DownloadTask.DOWNLOAD_TASK_TYPE getTaskType() {
        return taskType;
    }

    @Override
    public void cancelAll() {
        cancelAllEntries();
    }

    /**
     * Performs the whole download synchronously on the calling thread (run delegates here), then
     * ends the session through onSessionFinish or onSessionCancel.
     */
    @Override
    public void shutdown() {
        boolean isCompleted = false;
        Throwable lastException = null;
        // Start events go out before any network work, even if the stored file turns out to be
        // complete.
        onSessionStart(this);
        DownloadTask2 task = loadTask();
        isCompleted = checkCompletion(task);
        // Overrides checkCompletion: the record is cleared and writing starts again at tempPath.
        if (forceRestart) {
            task.reset();
            task.setSavePath(tempPath);
            isCompleted = false;
        }
        if (!isCompleted) {
            int attempts = 0;
            // With maxRetries 3, each attempt that returns false or throws adds one, and after the
            // third failure 3 < 3 ends the loop. A success breaks out at once.
            do {
                if (aborted) {
                    break;
                }
                // Checked before every attempt, so losing Wi-Fi between attempts ends retrying
                // with -100.
                if (wifiOnly) {
                    NetworkUtil.NETWORK_TYPE netType = StarmanManager.getInstance().getNetworkUtil().getNetworkType();
                    if (netType != NetworkUtil.NETWORK_TYPE.WIFI) {
                        resultCode = -100;
                        break;
                    }
                }
                // Runs only before the first attempt and only for a record with a stored etag;
                // validateResume decides whether the partial file may be reused.
                if (attempts == 0 && task.getResumable()) {
                    if (!TextUtils.isEmpty(task.getEtag()) && validateResume(task)) {
                        task.reset();
                        task.setSavePath(tempPath);
                    }
                }
                if (aborted) {
                    break;
                }
                try {
                    // Getting no chunk (redirect budget used up, an abort, a null response or an
                    // unhandled status) returns false. That counts as a failed attempt, just as a
                    // thrown exception does.
                    isCompleted = transferData(task);
                    if (!isCompleted) {
                        attempts++;
                    } else {
                        break;
                    }
                } catch (Throwable ex) {
                    lastException = ex;
                    attempts++;
                    ex.printStackTrace();
                }
            }
            while (attempts < maxRetries);
        }
        if (isCompleted) {
            resultCode = 200;
            onSessionFinish(this);
        } else {
            // lastException comes from the last attempt that threw, even if a later attempt only
            // returned false. resultCode may already hold -100 or -103, and applyErrorCode
            // replaces it only for its two exception types.
            lastError = lastException;
            applyErrorCode();
            onSessionCancel(this);
        }
    }

    /**
     * Checks only the exception's own class and not its cause, so a wrapped timeout leaves
     * resultCode unchanged.
     */
    private void applyErrorCode() {
        if (lastError != null) {
            if (lastError instanceof CertPathValidatorException) {
                resultCode = -105;
            } else if (lastError instanceof SocketTimeoutException) {
                resultCode = -106;
            }
        }
    }

    /**
     * Sends a conditional range request. It returns false, keeping the partial file, only for a
     * 206 whose etag matches the stored one. Any exception leaves it true. disconnect() in finally
     * is the same release call openChunk and transferData use.
     */
    private boolean validateResume(DownloadTask2 task) {
        boolean isReset = true;
        HttpConnection connection = null;
        try {
            // Uses the original url rather than currentUrl, so the check goes to the address the
            // session was created with.
            connection = StarmanManager.getInstance().getHttpClient().openConnection(url);
            connection.setHeader("If-Match", task.getEtag());
            // Asks for the rest of the file from the saved length; 4000 bytes saved gives
            // "bytes=4000-". A server that honours If-Match answers a mismatch with 412 rather
            // than 206.
            connection.setHeader("Range", new StringBuffer("bytes=").append(task.getDownloadedLength()).append("-").toString());
            HttpConnection.Response2 resp = connection.execute();
            String newEtag = StarmanUtil.getHeader(resp.getHeaders(), "etag");
            if (resp.getStatusCode() == 206 && task.getEtag().endsWith(newEtag)) {
                isReset = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return isReset;
    }

    /**
     * Opens the connection for one attempt and prepares the temp file. The budget allows
     * StarmanConfig.getRetryCount() + 1 calls per attempt: with a count of 2, calls at retryCount
     * 0, 1 and 2 proceed and a fourth returns null.
     */
    private DownloadChunk openChunk(DownloadTask2 task) throws Exception {
        DownloadChunk chunk = null;
        if (retryCount <= StarmanConfig.getRetryCount()) {
            retryCount++;
        } else {
            return null;
        }
        // the connection stays open only when it is handed over in the returned chunk
        boolean success = false;
        HttpConnection connection = null;
        try {
            connection = StarmanManager.getInstance().getHttpClient().openConnection(currentUrl);
            // Custom headers from the first task are sent on every request, redirected ones
            // included.
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    connection.setHeaders(entry.getKey(), entry.getValue());
                }
            }
            // Range is sent only for resumable records. A 200 reply to it falls into the isOk
            // branch and restarts from byte 0.
            if (task.getResumable()) {
                connection.setHeader("Range", new StringBuffer("bytes=").append(task.getDownloadedLength()).append("-").toString());
            }
            if (aborted) return null;
            HttpConnection.Response2 response = connection.execute();
            if (aborted) return null;
            if (response != null) {
                StarmanUtil.ensureDir(directory);
                String targetFile = new File(tempPath).getAbsolutePath();
                task.setSavePath(tempPath);
                if (response.isPartialContent()) {
                    // For a 206, the total is the saved length plus the remaining Content-Length,
                    // e.g. 4000 + 6000 = 10000. The file pointer moves to 4000, so new bytes
                    // follow the kept ones.
                    long length = task.getDownloadedLength() + StarmanUtil.getLongHeader(response.getHeaders(), "Content-Length");
                    task.setTotalLength(length);
                    task.setEtag(StarmanUtil.getHeader(response.getHeaders(), "etag"));
                    RandomAccessFile accessFile = new RandomAccessFile(targetFile, RANDOM_ACCESS_MODE);
                    accessFile.seek(task.getDownloadedLength());
                    bytesDownloaded = length;
                    chunk = new DownloadChunk();
                    chunk.connection = connection;
                    chunk.response = response;
                    chunk.file = accessFile;
                    chunk.ready = true;
                    success = true;
                } else if (response.isOk()) {
                    // A full response discards saved progress and marks the record non-resumable.
                    // The file is then written from position 0.
                    task.reset();
                    task.setResumable(false);
                    RandomAccessFile accessFile = new RandomAccessFile(targetFile, RANDOM_ACCESS_MODE);
                    long length = StarmanUtil.getLongHeader(response.getHeaders(), "Content-Length");
                    task.setTotalLength(length);
                    bytesDownloaded = length;
                    chunk = new DownloadChunk();
                    chunk.connection = connection;
                    chunk.file = accessFile;
                    chunk.response = response;
                    chunk.ready = true;
                    success = true;
                } else if (response.isRedirect()) {
                    // A redirect yields no data. The record is cleared and the request repeats
                    // against Location, but only when StarmanConfig.isEnabled() and the budget
                    // allow; otherwise chunk stays null.
                    task.setResumable(false);
                    task.reset();
                    String location = StarmanUtil.getHeader(response.getHeaders(), "Location");
                    if (!TextUtils.isEmpty(location) && StarmanConfig.isEnabled()) {
                        currentUrl = location;
                        if (redirectAllowed && retryCount <= StarmanConfig.getRetryCount()) {
                            // When the nested call succeeds, this frame's success is still false.
                            // Its finally therefore disconnects only the redirecting connection,
                            // while the nested one stays open inside the returned chunk.
                            chunk = openChunk(task);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure, including one inside a nested redirect call, sets -103 before being
            // rethrown to shutdown, which counts it as an attempt.
            resultCode = -103;
            throw ex;
        } finally {
            if (connection != null && !success) {
                connection.disconnect();
            }
        }
        return chunk;
    }

    /**
     * One attempt. retryCount is reset so each attempt gets the full redirect budget. It returns
     * false without throwing when no chunk opens. At the end of the stream it calls moveFile with
     * targetPath and fileName.
     */
    private boolean transferData(DownloadTask2 request) throws Throwable {
        boolean isCompleted = false;
        DownloadChunk chunk = null;
        retryCount = 0;
        chunk = openChunk(request);
        if (chunk != null && chunk.ready) {
            // An abort between opening and reading releases both resources here, because the
            // finally below only covers the read loop.
            if (aborted) {
                chunk.connection.disconnect();
                chunk.file.close();
                return false;
            }
            byte[] buffer = BUFFER_POOL.obtain(BUFFER_SIZE);
            try {
                // Copied once, so a later addTask that changes the interval does not affect this
                // attempt.
                int intervalMs = progressIntervalMs;
                long startTime = System.currentTimeMillis();
                long endTime = 0;
                int count = 0;
                InputStream inputStream = chunk.response.getInputStream();
                request.setStatus(DownloadTask2.STATUS_DOWNLOADING);
                while ((count = inputStream.read(buffer)) != -1) {
                    chunk.file.write(buffer, 0, count);
                    request.addDownloadedLength(count);
                    // Records that got a 200 are non-resumable, so they are enqueued only after
                    // the whole file has been read.
                    if (request.getResumable()) {
                        request.setStatus(DownloadTask2.STATUS_DOWNLOADING);
                        request.enqueue();
                    }
                    endTime = System.currentTimeMillis();
                    // Throttles progress reports. With 100 ms and reads every 30 ms, reads end at
                    // 30, 60, 90 and 120 ms; only the fourth passes 120 - 0 > 100, and then the
                    // clock restarts.
                    if (progressEnabled && endTime - startTime > intervalMs) {
                        startTime = System.currentTimeMillis();
                        onSessionProgress(this, request.getDownloadedLength(), request.getTotalLength());
                    }
                }
                // Reached only after read returns -1. bytesDownloaded then takes the total length
                // after initTotalLength(targetPath), and onSessionFinish passes that value to
                // tasks.
                request.moveFile(targetPath, fileName);
                request.initTotalLength(targetPath);
                bytesDownloaded = request.getTotalLength();
                request.setStatus(DownloadTask2.STATUS_COMPLETED);
                request.enqueue();
                isCompleted = true;
            } catch (Exception e) {
                throw e;
            } finally {
                // Returns the buffer and closes the connection and the file on success and failure
                // alike; any exception still propagates to shutdown.
                BUFFER_POOL.recycle(buffer);
                if (chunk != null) {
                    if (chunk.connection != null) {
                        chunk.connection.disconnect();
                    }
                    if (chunk.file != null) {
                        chunk.file.close();
                    }
                }
            }
        }
        return isCompleted;
    }

    /**
     * A record counts as complete only if both isFinished and isFileComplete hold. Otherwise
     * partial data survives only when the record is resumable, allowResume is true and
     * isProgressComplete holds. Every other case resets the record, and a mismatched resumable
     * flag is replaced by allowResume.
     */
    private boolean checkCompletion(DownloadTask2 task) {
        boolean isCompleted = false;
        boolean forceResume = allowResume;
        if (task.isFinished() && task.isFileComplete()) {
            isCompleted = true;
        }
        if (!isCompleted) {
            if (task.getResumable() != forceResume) {
                task.reset();
                task.setResumable(forceResume);
            } else if (!task.getResumable()) {
                task.reset();
            } else if (!task.isProgressComplete()) {
                task.reset();
            }
        }
        return isCompleted;
    }

    /**
     * Looks up the stored record by taskId. A new record gets fileName through setContentType and
     * directory through setFileName, along with url, taskId and tempPath.
     */
    private DownloadTask2 loadTask() {
        DownloadTask2 task = StarmanManager.getInstance().getDatabase().getCell(taskId);
        if (task == null) {
            task = new DownloadTask2();
            task.setResumable(allowResume);
            task.setContentType(fileName);
            task.setUrl(url);
            task.setFileName(directory);
            task.setTaskId(taskId);
            task.setSavePath(tempPath);
        }
        // Seeds bytesDownloaded with the record's total length before any request is made.
        bytesDownloaded = task.getTotalLength();
        return task;
    }

    /**
     * TaskEntry timers are posted through here; the delay is in milliseconds.
     */
    @Override
    public void executeDelayed(Runnable runnable, long delay) {
        sessionHandler.postDelayed(runnable, delay);
    }

    /**
     * Runs nothing. It removes pending posts of that runnable from sessionHandler, which is how
     * the cancel and end paths stop TaskEntry timers.
     */
    @Override
    public void execute(Runnable runnable) {
        sessionHandler.removeCallbacks(runnable);
    }

    /**
     * A session reports empty once it has finished, however many entries remain.
     */
    @Override
    public boolean isEmpty() {
        return finished;
    }

    /**
     * Runs the download on the calling thread, so onSessionStart and the end events are delivered
     * there too.
     */
    @Override
    public void run() {
        shutdown();
    }

    /**
     * Called from a TaskEntry's second run, after its entry was removed and its progress set to
     * -102. The session ends if that entry was the last one, and the scheduler is told for sync
     * and ready queues.
     */
    private void cancelEntry(TaskEntry entry) {
        boolean cancelWorker = false;
        boolean sendFail = false;
        synchronized (lock) {
            if (tryFinishIfEmpty()
                    && (queueType == QueueType.SYNC_QUEUE || queueType == QueueType.READY_QUEUE)) {
                cancelWorker = true;
            }
            // A task that finished in the meantime gets no failure event.
            if (!entry.task.isDone()) {
                entry.task.setStatus(DownloadTask.TaskStatus.CANCEL);
                sendFail = true;
            }
        }
        if (cancelWorker) {
            removeFromScheduler();
        }
        if (sendFail) {
            onFailure(entry.task);
        }
    }

    /**
     * Returns true only to the one call that finds no entries and finishes the session. It
     * re-enters lock when the caller already holds it, and setting aborted makes a running
     * shutdown stop.
     */
    private boolean tryFinishIfEmpty() {
        boolean emptyState = false;
        synchronized (lock) {
            if (entries.size() == 0 && !finished) {
                aborted = true;
                state = SessionState.CANCEL;
                finished = true;
                emptyState = true;
            }
        }
        return emptyState;
    }

    /**
     * Carries the open connection, response and positioned file from openChunk to transferData,
     * which closes them; ready is set only after all three are filled.
     */
    static class DownloadChunk {
        private HttpConnection connection;
        private HttpConnection.Response2 response;
        private RandomAccessFile file;
        private boolean ready;
    }
}
