// Stand-in for the Tencent QCloud image upload SDK's uploaded-file info.
package com.tencent.upload.task.data;

public class FileInfo {
    public final String fileId;
    public final long size;
    public final String url;

    public FileInfo(String fileId, long size, String url) {
        this.fileId = fileId;
        this.size = size;
        this.url = url;
    }
}
