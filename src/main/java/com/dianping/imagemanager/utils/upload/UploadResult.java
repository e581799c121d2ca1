/*
 * Carries one upload's outcome: the photo key, the url and the image's pixel size.
 */
package com.dianping.imagemanager.utils.upload;

import com.dianping.util.image.ImageSizeReader;

public class UploadResult {
    public String photoKey = null;
    public String url = null;
    public int width = 0;
    public int height = 0;

    public UploadResult() {
    }

    /**
     * Width and height stay 0 when ImageSizeReader returns null.
     */
    public UploadResult(String filePath) {
        int[] size = ImageSizeReader.getImageSize(filePath);
        if (size != null) {
            this.width = size[0];
            this.height = size[1];
        }
    }

    /**
     * Success depends only on photoKey; url can still be null, as in the QCloud flow.
     */
    public boolean isSuccess() {
        return this.photoKey != null;
    }
}
