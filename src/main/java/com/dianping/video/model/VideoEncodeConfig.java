/*
 * Mutable set of encoding options in which -1 or null marks a value as not set.
 * FFmpegManager.overlayWatermark reads the overlay offsets, preset, CRF and frame rate. It uses a
 * value only when it is positive or non-empty and otherwise falls back to values equal to the
 * DEFAULT_ constants here.
 */
package com.dianping.video.model;

public class VideoEncodeConfig {


    /**
     * Names of x264 speed presets, listed from fastest encoding to slowest. The chosen string goes
     * verbatim after -preset.
     */
    public static class EncodePreset{
        public static final String PRESET_ULTRAFAST = "ultrafast";
        public static final String PRESET_SUPERFAST = "superfast";
        public static final String PRESET_VERYFAST = "veryfast";
        public static final String PRESET_FASTER = "faster";
        public static final String PRESET_FAST = "fast";
        public static final String PRESET_MEDIUM = "medium";
        public static final String PRESET_SLOW = "slow";
        public static final String PRESET_SLOWER = "slower";
        public static final String PRESET_VERYSLOW = "veryslow";
        public static final String PRESET_PLACEBO = "placebo";
    }

    public static class RateControlMode{
        public static final String MODE_AUTO_VBR = "auto_vbr";
        public static final String MODE_VBR = "vbr";
        public static final String MODE_CBR = "cbr";
    }
    /**
     * These defaults are not applied to the fields below, which stay at -1 or null until a setter
     * runs.
     */
    public static final int DEFAULT_CRF = 28;
    public static final String DEFAULT_PRESET = EncodePreset.PRESET_ULTRAFAST;
    public static final int DEFAULT_FPS = 20;

    private String watermarkPath = null;

    public int getOverlayX() {
        return overlayX;
    }

    public void setOverlayX(int overlayX) {
        this.overlayX = overlayX;
    }

    public int getOverlayY() {
        return overlayY;
    }

    public void setOverlayY(int overlayY) {
        this.overlayY = overlayY;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public void setWatermarkPath(String watermarkPath) {
        this.watermarkPath = watermarkPath;
    }

    /**
     * Visual Quality. Range: 0-51, 0 is lossless, 51 is worst
     */
    private int crf = -1;

    /**
     * Encode preset. {ultrafast,superfast,veryfast,faster,fast,medium,slow,slower,veryslow,placebo}
     */
    private String preset = null;

    /**
     * encode frame rate per second
     */
    private int fps = -1;

    /**
     * encode bit rate
     */
    private int bitrate = -1;

    public int getCrf() {
        return crf;
    }

    /**
     * rotation of video
     */
    private int rotation = -1;

    /**
     * encode quality
     */
    private int quality = -1;

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public String getPreset() {
        return preset;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Declared last but still initialised when the object is built, so getOverlayX and getOverlayY
     * return -1 until set. overlayWatermark treats that -1 as offset 0.
     */
    private int overlayX = -1;
    private int overlayY = -1;
}
