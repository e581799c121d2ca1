package com.sankuai.meituan.android.knb.image;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decode options that keep a large image within the wanted size.
 */
final class ImageScaleHelper {

    /**
     * Sets the largest power-of-two sample size that still leaves the image at least as large as
     * the limits; a limit of 0 or less is no limit.
     */
    static void prepareDecodeOptions(int maxWidth, int maxHeight, int width, int height,
                                     BitmapFactory.Options options, File file) {
        int sampleSize = 1;
        while ((maxWidth > 0 && width / (sampleSize * 2) >= maxWidth || maxWidth <= 0)
                && (maxHeight > 0 && height / (sampleSize * 2) >= maxHeight || maxHeight <= 0)
                && (maxWidth > 0 || maxHeight > 0)) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
    }

    private ImageScaleHelper() {
    }
}
