package com.dianping.imagemanager.utils.upload;

import com.dianping.util.image.ImageUtils;

public class UploadResult {
    public String photoKey = null;
    public String url = null;
    public int width = 0;
    public int height = 0;

    public UploadResult() {
    }

    public UploadResult(String filePath) {
        int[] size = ImageUtils.getImageSize(filePath);
        this.width = size[0];
        this.height = size[1];
    }

    public boolean isSuccess() {
        return this.photoKey != null;
    }
}
