package com.sankuai.meituan.android.knb.image;

/**
 * An uploaded image as the upload service describes it.
 */
public class ImageResult {
    public String url;
    public String mimeType;
}
