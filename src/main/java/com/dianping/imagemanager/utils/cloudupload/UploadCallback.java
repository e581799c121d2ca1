/*
 * Receives upload progress and then either the uploaded file's id and URLs or an error code and
 * message.
 */
package com.dianping.imagemanager.utils.cloudupload;

/**
 * 云视频上传接口
 */
public interface UploadCallback {

    public void onSuccess(String fileId, String coverUrl, String videoUrl);

    public void onFailure(int errCode, String errMsg);

    public void onProgress(long totalSize, long sentSize);
}
