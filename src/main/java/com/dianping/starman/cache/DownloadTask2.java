/*
 * Describes one download: its id, source url, local save path, total and downloaded lengths, etag,
 * content type and status. Its plain fields are what CacheJson serializes. enqueue and cancel
 * store or remove the task through the database reached via StarmanManager. The file checks and
 * reset act on the file at savePath, so savePath must be set before they can report or delete
 * anything.
 */
package com.dianping.starman.cache;

import android.text.TextUtils;

import com.dianping.starman.StarmanManager;

import java.io.File;

public class DownloadTask2 {
    /**
     * Status values. isFinished tests only STATUS_COMPLETED, and reset returns the task to
     * STATUS_PENDING.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_COMPLETED = 2;
    private String taskId;
    private long totalLength;
    private String etag;
    private String url;
    private String fileName;
    private boolean resumable;
    private String contentType;
    private String savePath;
    private long downloadedLength;
    private int status;

    public boolean isAvailable() {
        return true;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    /**
     * Adds one chunk's byte count. The int delta is widened into the long total, so the running
     * total may grow past the int range.
     */
    public void addDownloadedLength(int changeLength) {
        this.downloadedLength += changeLength;
    }

    public void setDownloadedLength(long length) {
        this.downloadedLength = length;
    }

    public void enqueue() {
        StarmanManager.getInstance().getDatabase().putCell(this);
    }

    public void cancel() {
        // A null or empty id skips the database call entirely.
        if (!TextUtils.isEmpty(taskId)) {
            StarmanManager.getInstance().getDatabase().removeCell(taskId);
        }
    }

    public boolean isFinished() {
        return status == STATUS_COMPLETED;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * savePath becomes targetPath even when no file existed at the old path or renameTo returned
     * false.
     */
    public void moveFile(String targetPath, String fileName) {
        File from = new File(savePath);
        if (from.isFile()) {
            from.renameTo(new File(targetPath));
        }
        this.savePath = targetPath;
    }

    public int getStatus() {
        return status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setTotalLength(long length) {
        this.totalLength = length;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean getResumable() {
        return resumable;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only when a file exists at savePath and its byte length equals totalLength. With a
     * totalLength of 0, an existing empty file also counts as complete.
     */
    public boolean isFileComplete() {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File targetFile = new File(savePath);
        return targetFile.isFile() && targetFile.length() == totalLength;
    }

    /**
     * Checks the file against recorded progress instead. For example, a 4096-byte file with
     * downloadedLength 4096 returns true even when totalLength is larger.
     */
    public boolean isProgressComplete() {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File targetFile = new File(savePath);
        return targetFile.isFile() && targetFile.length() == downloadedLength;
    }

    /**
     * Restores a fresh state: pending status, partial file deleted, etag cleared, progress zeroed.
     * cancel then removes the stored entry, so the reset task stays out of the database until
     * enqueue is called again.
     */
    public void reset() {
        setStatus(STATUS_PENDING);
        if (!TextUtils.isEmpty(savePath)) {
            File targetFile = new File(savePath);
            if (targetFile.isFile()) {
                targetFile.delete();
            }
        }
        setEtag("");
        downloadedLength = 0;
        cancel();
    }

    /**
     * Fills totalLength from the given path's file size only while totalLength is still 0.
     * File.length gives 0 for a missing file, so totalLength stays 0 and a later call can fill it.
     */
    public void initTotalLength(String savePath) {
        if (!TextUtils.isEmpty(savePath) && totalLength == 0) {
            totalLength = new File(savePath).length();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Download_Status : ").append(status);
        sb.append(" id :").append(taskId);
        sb.append(" totalLength : ").append(totalLength);
        sb.append(" url : ").append(url);
        sb.append(" savePath : ").append(savePath);
        return sb.toString();
    }
}
