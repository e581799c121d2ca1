/*
 * Supplies the default transcode output format, a new Resolution540Format.
 */
package com.dianping.video.transcoder.format;

import com.dianping.video.videofilter.transcoder.format.OutputFormat;
import com.dianping.video.videofilter.transcoder.format.Resolution540Format;

public class FormatStrategies {

    /**
     * 540p, whose long side is 960 pixels.
     */
    public static OutputFormat defaultStrategy() {
        // A fresh instance on each call, so setAudioEnabled on one result leaves the others
        // unchanged.
        return new Resolution540Format();
    }
}
