/*
 * Receives one upload's progress, its photo key, or an error code and message.
 */
package com.dianping.imagemanager.utils.upload;

public interface UploadCallback {
    void onFailure(int errorCode, String errorMsg);

    void onProgress(long current, long total);

    void onSuccess(String photoKey);
}
