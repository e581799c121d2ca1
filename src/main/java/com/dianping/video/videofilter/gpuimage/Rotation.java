package com.dianping.video.videofilter.gpuimage;

/**
 * How far a frame is turned clockwise before it is drawn.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
