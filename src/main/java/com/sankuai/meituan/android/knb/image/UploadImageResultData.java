package com.sankuai.meituan.android.knb.image;

/**
 * The upload service's answer for one image.
 */
public class UploadImageResultData extends ImageResult {
}
