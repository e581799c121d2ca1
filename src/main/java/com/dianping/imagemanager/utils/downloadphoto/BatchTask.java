/*
 * Builds one PhotoRequest per URL, hands them all to GenericImageLoader with itself as listener,
 * and counts each down as it succeeds, fails or is canceled. Each outcome goes into one of three
 * lists, and successes and failures are also passed to the callback one by one; when nothing is
 * pending, finish reports the whole batch. setGif and setOnlyLoadCache must be called before
 * start, which reads them while building the requests.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.image.loader.GenericImageLoader;
import com.dianping.imagemanager.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * Loads a list of images and reports each one and then the whole batch to one callback.
 */
public class BatchTask implements DownloadListener2 {
    private final ArrayList<String> urls;
    private final DownloadCallback callback;
    /**
     * Requests still pending; the batch finishes when the last one is removed.
     */
    private final ArrayList<PhotoRequest> requests = new ArrayList<PhotoRequest>();
    private final ArrayList<String> failList = new ArrayList<String>();
    private final ArrayList<DownloadResult> succList = new ArrayList<DownloadResult>();
    private final ArrayList<String> cancelList = new ArrayList<String>();
    private boolean gif;
    private boolean onlyLoadCache;

    public BatchTask(ArrayList<String> urls, DownloadCallback callback) {
        // A null URL list is treated as empty, so start finishes at once.
        this.urls = urls == null ? new ArrayList<String>() : urls;
        this.callback = callback;
    }

    /**
     * GIFs are fetched as their encoded bytes instead of a bitmap.
     */
    public void setGif(boolean gif) {
        this.gif = gif;
    }

    /**
     * Takes images only from the disk cache; the others fail.
     */
    public void setOnlyLoadCache(boolean onlyLoadCache) {
        this.onlyLoadCache = onlyLoadCache;
    }

    public void start() {
        // An empty batch finishes at once: onBatchSucceed with an empty list, then onBatchFinished
        // with three empty lists.
        if (urls.isEmpty()) {
            finish();
            return;
        }
        int mode = gif ? DownloadResult.RESULT_ENCODED_BYTES : DownloadResult.RESULT_BITMAP;
        for (String url : urls) {
            PhotoRequest request;
            // Cache-only batches and URLs of files kept whole, such as videos, audio and archives,
            // use LocalCacheRequest; its disk cache is on only in cache-only mode.
            if (onlyLoadCache || DeviceUtils.isLocalCacheUrl(url)) {
                request = new LocalCacheRequest.Builder(url).withMode(mode).withDiskCacheEnabled(onlyLoadCache).build();
            } else {
                request = new DownloadRequest.Builder(url).withMode(mode).build();
            }
            // Every request is queued before any is fetched, so one finishing right away cannot
            // empty the list and end the batch early.
            requests.add(request);
        }
        // A copy is iterated because finished requests are removed from the list during the loop.
        for (PhotoRequest request : new ArrayList<PhotoRequest>(requests)) {
            if (!GenericImageLoader.getInstance().fetchPhoto(request, this)) {
                // A request the loader refuses is failed here, so it is recorded and counted down
                // like any other failure.
                onDownloadFailed(request, new DownloadResult(DownloadResult.STATE_ERROR));
            }
        }
    }

    /**
     * Cancels the images not loaded yet; they end up in the cancel list.
     */
    public void cancel() {
        // The copy keeps the loop valid when canceling removes requests through
        // onDownloadCanceled.
        for (PhotoRequest request : new ArrayList<PhotoRequest>(requests)) {
            GenericImageLoader.getInstance().cancel(request, this);
        }
    }

    private void done(PhotoRequest request) {
        requests.remove(request);
        if (requests.isEmpty()) {
            finish();
        }
    }

    private void finish() {
        // onBatchSucceed comes only when nothing failed or was canceled; onBatchFinished always
        // follows it.
        if (failList.isEmpty() && cancelList.isEmpty()) {
            callback.onBatchSucceed(succList);
        }
        callback.onBatchFinished(failList, succList, cancelList);
    }

    @Override
    public void onDownloadStarted(PhotoRequest request) {
    }

    @Override
    public void onDownloadProgress(PhotoRequest request, int loaded, int total) {
    }

    @Override
    public void onDownloadSucceed(PhotoRequest request, DownloadResult result) {
        succList.add(result);
        callback.onSucceed(request.getUrl(), result);
        done(request);
    }

    @Override
    public void onDownloadFailed(PhotoRequest request, DownloadResult result) {
        failList.add(request.getUrl());
        callback.onFailed(request.getUrl());
        done(request);
    }

    @Override
    public void onDownloadCanceled(PhotoRequest request) {
        // Canceled images get no per-image callback, only an entry in the cancel list.
        cancelList.add(request.getUrl());
        done(request);
    }
}
