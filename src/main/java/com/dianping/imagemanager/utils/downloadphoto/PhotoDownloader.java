/*
 * Process-wide facade whose methods each forward unchanged to the GenericImageLoader singleton.
 * They cover single fetches with a listener, direct result lookups by request or key, cancellation
 * and batch tasks. The instance lives in a holder class, so it is created on the first getInstance
 * call, and class initialization guarantees there is only one.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.image.loader.GenericImageLoader;

import java.util.ArrayList;

public class PhotoDownloader {

    public static PhotoDownloader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private PhotoDownloader() {

    }

    public boolean startDownload(PhotoRequest photoRequest, DownloadListener2 listener) {
        return GenericImageLoader.getInstance().fetchPhoto(photoRequest, listener);
    }

    public PhotoRequest requestDownload(String url, int mode, DownloadListener2 listener) {
        return GenericImageLoader.getInstance().loadUrl(url, mode, listener);
    }

    public DownloadResult getResultByKey(String key) {
        return GenericImageLoader.getInstance().fetchUrl(key);
    }

    public DownloadResult getResult(PhotoRequest request) {
        return GenericImageLoader.getInstance().fetchPhoto(request);
    }

    public boolean cancelDownload(PhotoRequest photoRequest, DownloadListener2 listener) {
        return GenericImageLoader.getInstance().cancel(photoRequest, listener);
    }

    public BatchTask downloadBatch(ArrayList<String> urls, DownloadCallback callback,
        boolean back, boolean schedule) {
        return GenericImageLoader.getInstance().createBatchTask(urls, callback, back, schedule);
    }

    /**
     * Same as the four-argument form with back and schedule both false.
     */
    public BatchTask downloadBatch(ArrayList<String> urls, DownloadCallback callback) {
        return GenericImageLoader.getInstance().createBatchTask(urls, callback, false, false);
    }

    private static class Holder {
        static final PhotoDownloader INSTANCE = new PhotoDownloader();
    }

    private static final String TAG = "DPImageDownloader";
}
