package com.dianping.video.videofilter.transcoder.format;

public class OutputFormatFactory {

    /**
     * A square format for equal sides, otherwise one bounded by the longer side.
     */
    public static OutputFormat createFormat(int width, int height) {
        return width == height ? new SquareFormat(width) : new CustomLongSideFormat(Math.max(width, height));
    }

    public static OutputFormat createDefaultFormat() {
        return new Resolution720Format();
    }

    /**
     * For encoders that can't take 720p.
     */
    public static OutputFormat createCompatFormat() {
        return new Resolution540Format();
    }

    /**
     * For short looping clips.
     */
    public static OutputFormat createLoopFormat() {
        return new Resolution360Format();
    }
}
