// Stand-in for the Tencent VOD upload SDK's upload info.
package com.tencent.vod;

import java.io.File;

public class TVCUploadInfo {
    private final String fileType;
    private final String filePath;
    private final String coverType;
    private final String coverPath;

    public TVCUploadInfo(String fileType, String filePath, String coverType, String coverPath) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.coverType = coverType;
        this.coverPath = coverPath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCoverImgType() {
        return coverType;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getFileSize() {
        return new File(filePath).length();
    }
}
