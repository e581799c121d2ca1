/*
 * Receives the events of one PhotoRequest: start, progress as loaded out of total, success or
 * failure with a DownloadResult, and cancellation.
 */
package com.dianping.imagemanager.utils.downloadphoto;

public interface DownloadListener2 {

    void onDownloadStarted(PhotoRequest request);

    void onDownloadProgress(PhotoRequest request, int loaded, int total);

    void onDownloadSucceed(PhotoRequest request, DownloadResult result);

    void onDownloadFailed(PhotoRequest request, DownloadResult result);

    void onDownloadCanceled(PhotoRequest request);

}
