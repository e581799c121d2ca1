package com.dianping.video.videofilter.transcoder.format;

/**
 * 360p: the short side at most 360 pixels.
 */
public class Resolution360Format extends OutputFormat {
}
