/*
 * Loads network images for merged tasks: a worker on the downloader's pool checks the disk cache
 * and deletes an expired copy, fails cache-only requests on a miss, downloads into a temporary
 * file, moves it into the disk cache when the task keeps one, decodes it and hands the result to
 * every entry. The task's state is the cancel signal, checked by obtain before the download, by
 * the progress callback during it, and by deliver afterwards. requestPhoto runs the same obtain
 * path on the calling thread for a one-request task, without notifications.
 */
package com.dianping.imagemanager.image.loader;

import android.os.Bundle;
import android.os.SystemClock;

import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.image.cache.DiskCache;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.LocalCacheRequest;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.HttpServiceDownloader;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.Executors;

/**
 * Loads network images: from the disk cache when a fresh copy is there, otherwise downloaded
 * (into the disk cache when the request keeps one), then decoded as the request asks.
 */
class BasicLoader extends BaseImageLoader {

    private final HttpServiceDownloader downloader;

    public static BasicLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    BasicLoader(int downloadThreads) {
        // The base pool of two threads serves only submit; downloads and their decoding run on the
        // downloader's own pool of downloadThreads threads.
        super(2, 2);
        downloader = new HttpServiceDownloader(ImageManager.getInstance().appContext,
                Executors.newFixedThreadPool(downloadThreads));
    }

    @Override
    public ImageRequestTask createTask() {
        return new ImageRequestTask();
    }

    @Override
    protected void startTask(final ImageRequestTask task) {
        // Set before queueing because obtain downloads only in CACHE_CHECKING; a cancel in the
        // meantime makes obtain return ERROR_CANCELED.
        task.setState(TaskState.CACHE_CHECKING);
        downloader.execute(new TaskRunnable<PhotoRequest, ImageRequestTask>(task) {
            @Override
            public void run() {
                super.run();
                deliver(imageTask, obtain(imageTask, true));
            }
        });
    }

    @Override
    protected void cancelTask(ImageRequestTask task) {
        // the running download sees the state and stops
        task.setState(TaskState.CANCELED);
    }

    @Override
    protected DownloadResult requestPhoto(PhotoRequest request) {
        // A task of its own, outside the map and with a null loader, so it can't merge with or
        // disturb asynchronous tasks.
        ImageRequestTask task = createTask();
        task.add(new RequestEntry<PhotoRequest>(request, null));
        task.setState(TaskState.CACHE_CHECKING);
        return obtain(task, false);
    }

    /**
     * A request that takes only a cached copy: a LocalCacheRequest with its disk cache enabled.
     */
    private static boolean isCacheOnly(PhotoRequest request) {
        // A LocalCacheRequest whose disk cache is disabled is loaded like any other request.
        return request instanceof LocalCacheRequest && !((LocalCacheRequest) request).isDiskCacheDisabled();
    }

    /**
     * The task's result: the cached copy, or a download; cache-only entries fail on a miss.
     */
    DownloadResult obtain(final ImageRequestTask task, final boolean notify) {
        File cached = task.isDiskCacheEnabled() ? DiskCache.getCachedFile(task.getCacheType(), task.getCacheKey()) : null;
        // Expiry is in milliseconds from the file's last change: modified at 1000 with an expire
        // time of 500 is stale at 1600, since 1500 < 1600; an expire time of 0 or less never
        // expires.
        if (cached != null && task.getExpireTime() > 0
                && cached.lastModified() + task.getExpireTime() < System.currentTimeMillis()) {
            cached.delete();
            cached = null;
        }
        if (cached != null) {
            DownloadResult result = decodeFile(cached.getPath(), task.getRequestType(), task.getUrl(),
                    task.getDecodeWidth(), task.getDecodeHeight(), task.getDecodeConfig());
            // Source 1 marks a disk-cache hit.
            return result.setSource(1);
        }
        synchronized (task) {
            // With notify, each cache-only entry is failed and dropped; without it entries stay
            // and only the first request decides below.
            for (Iterator<RequestEntry<PhotoRequest>> it = task.requestIterator(); it.hasNext(); ) {
                RequestEntry<PhotoRequest> entry = it.next();
                if (isCacheOnly(entry.request)) {
                    entry.result = new DownloadResult(ERROR_CACHE_MISS);
                    if (notify) {
                        notifyRequest(NOTIFY_FAILED, entry);
                        task.removeRequest(it);
                    }
                }
            }
        }
        // With notify an empty task means every entry was cache-only; without notify the single
        // request decides.
        if ((notify && task.isEmpty()) || (!notify && isCacheOnly(task.getFirstRequest()))) {
            return new DownloadResult(ERROR_CACHE_MISS);
        }
        // Any other state here means cancelTask ran, so no download starts.
        if (task.getState() != TaskState.CACHE_CHECKING) {
            return new DownloadResult(ERROR_CANCELED);
        }
        task.setState(TaskState.HTTP_REQUIRING);
        File tempDir = new File(ImageManager.getInstance().appContext.getCacheDir(), "imagetemp");
        tempDir.mkdirs();
        // Named by nanoTime so concurrent downloads write to different temp files.
        File temp = new File(tempDir, Long.toString(System.nanoTime()));
        long start = SystemClock.elapsedRealtime();
        int status = downloader.download(task.getUrl(), temp, new HttpServiceDownloader.ProgressListener() {
            @Override
            public boolean onProgress(int count, int total) {
                if (notify) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("count", count);
                    bundle.putInt("total", total);
                    for (Iterator<RequestEntry<PhotoRequest>> it = task.requestIterator(); it.hasNext(); ) {
                        notifyProgress(NOTIFY_PROGRESS, bundle, it.next());
                    }
                }
                // Returning false once the state leaves HTTP_REQUIRING, as cancelTask makes it,
                // stops the running download.
                return task.getState() == TaskState.HTTP_REQUIRING;
            }
        });
        task.downloadDuration = SystemClock.elapsedRealtime() - start;
        monitor("pic.down.basic", status, 0, (int) temp.length(), (int) task.downloadDuration);
        if (status < 200 || status >= 300) {
            temp.delete();
            if (status == HttpServiceDownloader.STATUS_STOPPED) {
                return new DownloadResult(ERROR_CANCELED);
            }
            // The sign is kept: HTTP 404 gives 40404, while a negative status such as -3 gives
            // -40003.
            int errorCode = status >= 0 ? status + 40000 : status - 40000;
            reportFailure(errorCode, task.getUrl());
            return new DownloadResult(errorCode).setDownloadTime(task.downloadDuration);
        }
        String path = task.isDiskCacheEnabled()
                ? DiskCache.putFile(temp.getPath(), task.getCacheType(), task.getCacheKey()) : temp.getPath();
        task.setState(TaskState.DECODING);
        DownloadResult result = decodeFile(path, task.getRequestType(), task.getUrl(),
                task.getDecodeWidth(), task.getDecodeHeight(), task.getDecodeConfig());
        // A file-path result is the temp file itself, so it is kept for the caller.
        if (!task.isDiskCacheEnabled() && task.getRequestType() != DownloadResult.RESULT_FILE_PATH) {
            temp.delete();
        }
        // Source 2 marks a fresh download.
        return result.setSource(2).setDownloadTime(task.downloadDuration);
    }

    /**
     * Hands the result to every entry still waiting, unless the task was cancelled.
     */
    void deliver(ImageRequestTask task, DownloadResult result) {
        // Entries of a cancelled task were already told through cancel, so nothing more is posted.
        if (task.getState() == TaskState.CANCELED) {
            return;
        }
        synchronized (task) {
            for (Iterator<RequestEntry<PhotoRequest>> it = task.requestIterator(); it.hasNext(); ) {
                RequestEntry<PhotoRequest> entry = it.next();
                // transformResult runs per entry, so the result is cached under each entry's own
                // cache key.
                entry.result = transformResult(entry.request, result);
                notifyRequest(entry.result != null && entry.result.isSuccess() ? NOTIFY_SUCCEED : NOTIFY_FAILED, entry);
                // Dropping the last entry makes removeRequest forget the task from the map.
                task.removeRequest(it);
            }
            // FINISHED makes a later enqueue for this key start a new task instead of joining this
            // one.
            task.setState(TaskState.FINISHED);
        }
    }

    private static class InstanceHolder {
        /**
         * Built on first use of getInstance, with four download threads.
         */
        static final BasicLoader INSTANCE = new BasicLoader(4);
    }
}
