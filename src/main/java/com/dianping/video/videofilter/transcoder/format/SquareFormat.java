package com.dianping.video.videofilter.transcoder.format;

/**
 * A square video of sideLength pixels.
 */
public class SquareFormat extends OutputFormat {
    public final int sideLength;

    public SquareFormat(int sideLength) {
        this.sideLength = sideLength;
    }
}
