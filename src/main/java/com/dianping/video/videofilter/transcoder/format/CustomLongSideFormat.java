package com.dianping.video.videofilter.transcoder.format;

/**
 * The long side at most longSide pixels.
 */
public class CustomLongSideFormat extends OutputFormat {
    public final int longSide;

    public CustomLongSideFormat(int longSide) {
        this.longSide = longSide;
    }
}
