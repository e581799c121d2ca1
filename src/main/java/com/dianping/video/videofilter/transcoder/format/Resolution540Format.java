package com.dianping.video.videofilter.transcoder.format;

/**
 * 540p: the short side at most 540 pixels.
 */
public class Resolution540Format extends OutputFormat {
}
