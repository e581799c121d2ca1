package com.dianping.imagemanager.video;

import android.widget.ImageView;

/**
 * How a video (or its preview image) fills its view; the XML attribute videoScaleType gives the
 * ordinal.
 */
public enum VideoScaleType {
    FIT_X(ImageView.ScaleType.MATRIX),
    FIT_XY(ImageView.ScaleType.FIT_XY),
    FIT_START(ImageView.ScaleType.FIT_START),
    FIT_CENTER(ImageView.ScaleType.FIT_CENTER),
    FIT_END(ImageView.ScaleType.FIT_END),
    CENTER(ImageView.ScaleType.CENTER),
    CENTER_TOP_CROP(ImageView.ScaleType.MATRIX),
    CENTER_CROP(ImageView.ScaleType.CENTER_CROP),
    CENTER_BOTTOM_CROP(ImageView.ScaleType.MATRIX),
    CENTER_INSIDE(ImageView.ScaleType.CENTER_INSIDE);

    private final ImageView.ScaleType imageScaleType;

    VideoScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    /**
     * The ImageView scale type that shows an image the same way; MATRIX where a matrix is needed.
     */
    public ImageView.ScaleType toImageScaleType() {
        return imageScaleType;
    }
}
