/*
 * Places each download task into one of three id-keyed session maps (running, ready, sync),
 * joining an existing session when that session's addTask accepts it. enqueue builds two
 * fixed-size thread pools on first use, then schedule, under one lock, tries the running, ready
 * and sync sessions for the task's id in that order before creating a new session. A new session
 * starts at once while its type's running count is under the limit; otherwise it waits in
 * readyQueue, which mirrors readyCells. onCellFinished drops the finished session, promotes the
 * sync session for its id to the ready queue, and starts the first non-empty ready session of the
 * freed type.
 */
package com.dianping.starman;

import com.dianping.starman.interfaces.Dispatcher;
import com.dianping.starman.util.StarmanLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDispatcher implements Dispatcher {

    private static final String TAG = "DownloadDispatcher";

    /**
     * Pool size is the configured limit times 1.5, truncated: a picture limit of 4 gives 6 threads
     * and 5 gives 7. Admission is still checked against the unscaled limit through the running
     * counters.
     */
    private static final float POOL_SCALE = 1.5f;

    /**
     * Running queue of CELL TASK
     */
    private final HashMap<String, DownloadSession> runningCells;
    /**
     * Ready queue of CELL TASK
     */
    private final HashMap<String, DownloadSession> readyCells;
    /**
     * Sync queue of CELL TASK
     */
    private final HashMap<String, DownloadSession> syncCells;

    /**
     * Ready sessions in sort order, kept in step with readyCells; every add or remove on one is
     * paired with the same change on the other, so takeReadyCell can pick by order and type.
     */
    private final List<DownloadSession> readyQueue;

    /**
     * Guards the three maps, readyQueue and the admission checks; schedule, cancel and
     * onCellFinished hold it throughout, and takeReadyCell expects its caller to hold it.
     */
    private final Object lock;

    /**
     * Sessions of each type submitted to an executor and not yet handled by onCellFinished;
     * compared with the limits before another session is started.
     */
    private final AtomicInteger bigStreamRunning;
    private final AtomicInteger pictureRunning;

    /**
     * Executor used for CELL TASK
     */
    volatile ThreadPoolExecutor bigStreamExecutor;
    /**
     * Both executors stay null until initExecutors runs on the first enqueue; logStatus reads
     * pictureExecutor, so it needs that to have happened.
     */
    volatile ThreadPoolExecutor pictureExecutor;

    /**
     * Copied from StarmanConfig once at initialization; later changes to the configuration do not
     * reach an instance that is already initialized.
     */
    volatile int pictureLimit;
    volatile int bigStreamLimit;

    // 超过一定时间就kill
    private static final int KEEP_ALIVE_SECONDS = 300;

    /**
     * Set only after both executors are assigned, so a caller that sees true on the unsynchronized
     * fast path also sees the volatile executor fields filled.
     */
    final AtomicBoolean initialized;

    public DownloadDispatcher() {
        runningCells = new HashMap<String, DownloadSession>();
        readyCells = new HashMap<String, DownloadSession>();
        syncCells = new HashMap<String, DownloadSession>();
        readyQueue = new LinkedList<DownloadSession>();
        lock = new Object();
        bigStreamRunning = new AtomicInteger();
        pictureRunning = new AtomicInteger();
        bigStreamExecutor = null;
        pictureExecutor = null;
        pictureLimit = 0;
        bigStreamLimit = 0;
        initialized = new AtomicBoolean(false);
    }

    /**
     * Initialization must come first because schedule may submit a session to an executor.
     */
    @Override
    public void enqueue(DownloadTask task) {
        initExecutors();
        schedule(task);
    }

    /**
     * Reads the maps without taking the lock itself, so it is only called from code that already
     * holds lock; it does nothing outside debug mode.
     */
    private void logStatus(String event) {
        if (StarmanConfig.isDebug()) {
            int readyCount = readyCells.size();
            int syncCount = syncCells.size();
            int runningCount = runningCells.size();
            int activeCount = pictureExecutor.getActiveCount();
            StarmanMonitor.getInstance().onDispatcherStatus(event, readyCount, syncCount, runningCount, activeCount, pictureRunning.get());
        }
    }


    /**
     * Double-checked initialization on the class monitor, which every instance shares, although
     * each instance builds its own pools. Core and maximum sizes are equal and the queue is
     * unbounded, so a pool never grows past its core size; allowCoreThreadTimeOut lets idle
     * threads end after 300 seconds.
     */
    private void initExecutors() {
        if (!initialized.get()) {
            synchronized (DownloadDispatcher.class) {
                if (!initialized.get()) {
                    bigStreamLimit = StarmanConfig.getBigStreamThreads();
                    pictureLimit = StarmanConfig.getPictureThreads();

                    int minPictureThread = (int) (pictureLimit * POOL_SCALE);
                    // With the default big-stream limit of 2 this gives 3 threads.
                    int minBigStreamThread = (int) (bigStreamLimit * POOL_SCALE);
                    pictureExecutor = new ThreadPoolExecutor(minPictureThread, minPictureThread, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "StarmanPictureService");
                        }
                    });
                    pictureExecutor.allowCoreThreadTimeOut(true);
                    bigStreamExecutor = new ThreadPoolExecutor(minBigStreamThread, minBigStreamThread, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "StarmanBigStreamService");
                        }
                    });
                    bigStreamExecutor.allowCoreThreadTimeOut(true);
                    initialized.compareAndSet(false, true);
                }
            }
        }
    }

    private void schedule(DownloadTask task) {

        // A task that is already active is left alone: no map is touched and no start time is
        // recorded.
        if (task.isActive()) {
            StarmanLogger.log("DownloadTask > task is running");
            return;
        }
        task.recordStart();

        synchronized (lock) {
            logStatus("exec");

            // Only the new-session paths below set the status to READY; a task that joins an
            // existing session keeps the status set here unless addTask changes it.
            task.setStatus(DownloadTask.TaskStatus.NONE);

            DownloadSession rCell = runningCells.get(task.getTaskId());
            DownloadSession rdCell = readyCells.get(task.getTaskId());
            DownloadSession sCell = syncCells.get(task.getTaskId());

            // newCell stays true until some existing session accepts the task; readySign records
            // that a running or ready session already holds this id, so a new session must wait in
            // syncCells behind it.
            boolean newCell = true;

            boolean readySign = false;

            if (rCell != null) {
                // A resumable task does not join a running session: everything in that session is
                // cancelled and the task queues behind it instead.
                if (task.isResumable()) {
                    rCell.cancelAll();
                    readySign = true;
                    StarmanLogger.log("starman > restore cancel all : " + task.getUrl());
                } else {
                    if (rCell.addTask(task)) {
                        newCell = false;
                        StarmanLogger.log("starman > addTask to running success :  " + task.getUrl());
                    } else {
                        readySign = true;
                    }

                }
            }

            // The ready session is tried only if no running session took the task.
            if (newCell && rdCell != null) {
                if (rdCell.addTask(task)) {
                    newCell = false;
                    StarmanLogger.log("starman > add to ready queue : " + task.getUrl());
                } else {
                    readySign = true;
                }
            }

            // The task must wait behind a running or ready session, so it joins an existing sync session if
            // that accepts it.
            if (readySign && sCell != null) {
                if (sCell.addTask(task)) {
                    readySign = false;
                    newCell = false;
                    StarmanLogger.log("starman > add to sync queue : " + task.getUrl());
                }
            }

            // cell和任务合并失败
            if (newCell) {
                // Reached when no session accepted the task, or when no session exists for its id.
                StarmanLogger.log("starman > is NewCell : " + task.getUrl());
                DownloadSession cell = new DownloadSession(task);
                cell.addTask(task);
                cell.setTaskType(task.getType());

                boolean readySignCell = false;
                // readySign means a running or ready session still holds this id. The new session waits in
                // syncCells until onCellFinished promotes it.
                if (!readySign) {
                    // A type other than these two leaves readySignCell false, so the new session
                    // is put in no map and is not submitted.
                    if (cell.getTaskType() == DownloadTask.DOWNLOAD_TASK_TYPE.BIGFILE_STREAM) {
                        // For example, with a limit of 2 and 2 already running, a third big-stream
                        // session goes to the ready queue.
                        if (bigStreamRunning.get() < bigStreamLimit) {
                            task.setStatus(DownloadTask.TaskStatus.READY);
                            cell.setQueueType(DownloadSession.QueueType.RUNNING_QUEUE);
                            bigStreamExecutor.execute(cell);
                            // The count and map update happen under lock after execute; if the
                            // session finishes quickly, its onCellFinished call blocks on lock
                            // until these steps are done.
                            bigStreamRunning.incrementAndGet();
                            runningCells.put(task.getTaskId(), cell);
                        } else {
                            readySignCell = true;
                        }
                    } else if (task.getType() == DownloadTask.DOWNLOAD_TASK_TYPE.PICTURE_STREAM) {
                        if (pictureRunning.get() < pictureLimit) {
                            task.setStatus(DownloadTask.TaskStatus.READY);
                            cell.setQueueType(DownloadSession.QueueType.RUNNING_QUEUE);
                            pictureExecutor.execute(cell);
                            pictureRunning.incrementAndGet();
                            runningCells.put(task.getTaskId(), cell);
                        } else {
                            readySignCell = true;
                        }
                    }
                    if (readySignCell) {
                        cell.setQueueType(DownloadSession.QueueType.READY_QUEUE);
                        task.setStatus(DownloadTask.TaskStatus.READY);
                        readyCells.put(task.getTaskId(), cell);
                        readyQueue.add(cell);
                        // Re-sorted after every insert, so readyQueue always stays in
                        // DownloadSession's natural order.
                        sortReadyQueue();
                    }

                } else {
                    cell.setQueueType(DownloadSession.QueueType.SYNC_QUEUE);
                    task.setStatus(DownloadTask.TaskStatus.READY);
                    syncCells.put(task.getTaskId(), cell);
                }
            }
        }

    }

    /**
     * Uses Collections.sort, so DownloadSession must be Comparable; the sort is stable, so
     * sessions that compare equal keep their current relative order.
     */
    private void sortReadyQueue() {
        Collections.sort(readyQueue);
    }

    /**
     * One id can have a session in running, ready and sync at the same time, so the task is
     * cancelled in each session that holds it.
     */
    @Override
    public void cancel(DownloadTask task) {
        synchronized (lock) {
            DownloadSession rCell = runningCells.get(task.getTaskId());
            DownloadSession rdCell = readyCells.get(task.getTaskId());
            DownloadSession sCell = syncCells.get(task.getTaskId());
            if (rCell != null) {
                rCell.cancelTask(task);
            }
            if (rdCell != null) {
                rdCell.cancelTask(task);
            }
            if (sCell != null) {
                sCell.cancelTask(task);
            }
        }
    }

    /**
     * A session is looked up by value with containsValue before its id is removed, so a different
     * session stored under the same id is not mistaken for it.
     */
    @Override
    public void onCellFinished(DownloadSession cell) {
        synchronized (lock) {
            if (readyCells.containsValue(cell)) {
                readyCells.remove(cell.getTaskId());
                readyQueue.remove(cell);
                // The sync session waiting on this id is no longer blocked, so it moves to the
                // ready queue.
                DownloadSession waitingCell = syncCells.remove(cell.getTaskId());
                if (waitingCell != null) {
                    waitingCell.setQueueType(DownloadSession.QueueType.READY_QUEUE);
                    readyCells.put(cell.getTaskId(), waitingCell);
                    // Inserting at the front and then sorting, which is stable, keeps it ahead of
                    // sessions that compare equal to it.
                    readyQueue.add(0, waitingCell);
                    sortReadyQueue();
                }
            }

            if (syncCells.containsValue(cell)) {
                syncCells.remove(cell.getTaskId());
            }

            // Finishing a running session frees one slot of its type; the counter is decremented,
            // and if a ready session is started the count goes back up, so the net change is zero.
            if (runningCells.containsValue(cell)) {
                runningCells.remove(cell.getTaskId());
                // The promoted sync session is only queued as ready; it can still be started just
                // below if takeReadyCell picks it first.
                DownloadSession syncCell = syncCells.remove(cell.getTaskId());
                if (syncCell != null) {
                    StarmanLogger.log("starman > sync cell add to ready cell : " + syncCell.url);
                    syncCell.setQueueType(DownloadSession.QueueType.READY_QUEUE);
                    readyCells.put(cell.getTaskId(), syncCell);
                    readyQueue.add(0, syncCell);
                    sortReadyQueue();
                }

                if (cell.getTaskType() == DownloadTask.DOWNLOAD_TASK_TYPE.BIGFILE_STREAM) {
                    bigStreamRunning.getAndDecrement();
                    DownloadSession readyCell = takeReadyCell(DownloadTask.DOWNLOAD_TASK_TYPE.BIGFILE_STREAM);
                    if (readyCell != null) {
                        readyCell.setQueueType(DownloadSession.QueueType.RUNNING_QUEUE);
                        bigStreamExecutor.execute(readyCell);
                        runningCells.put(readyCell.getTaskId(), readyCell);
                        bigStreamRunning.getAndIncrement();
                    }
                } else if (cell.getTaskType() == DownloadTask.DOWNLOAD_TASK_TYPE.PICTURE_STREAM){
                    pictureRunning.getAndDecrement();
                    DownloadSession readyCell = takeReadyCell(DownloadTask.DOWNLOAD_TASK_TYPE.PICTURE_STREAM);
                    if (readyCell != null) {
                        readyCell.setQueueType(DownloadSession.QueueType.RUNNING_QUEUE);
                        pictureExecutor.execute(readyCell);
                        runningCells.put(readyCell.getTaskId(), readyCell);
                        pictureRunning.getAndIncrement();
                    }
                }
            }
            // Logged under lock so the reported sizes match the state just produced.
            logStatus("finish");
        }
    }

    /**
     * Returns the first session in sort order whose type matches and that is not empty, or null if
     * there is none; empty sessions are skipped and stay queued. The chosen session is removed
     * from both readyQueue and readyCells, and the caller must hold lock and record it as running.
     */
    public DownloadSession takeReadyCell(DownloadTask.DOWNLOAD_TASK_TYPE taskType) {
        DownloadSession readyCell = null;

        Iterator<DownloadSession> iterator = readyQueue.iterator();
        while (iterator.hasNext()) {
            DownloadSession cell = iterator.next();
            if (cell.getTaskType() == taskType && !cell.isEmpty()) {
                readyCell = cell;
                break;
            }
        }

        if (readyCell != null) {
            readyCells.remove(readyCell.getTaskId());
            readyQueue.remove(readyCell);
        }

        return readyCell;
    }
}
