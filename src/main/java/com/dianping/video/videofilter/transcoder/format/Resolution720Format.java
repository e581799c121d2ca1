package com.dianping.video.videofilter.transcoder.format;

/**
 * 720p: the short side at most 720 pixels.
 */
public class Resolution720Format extends OutputFormat {
}
