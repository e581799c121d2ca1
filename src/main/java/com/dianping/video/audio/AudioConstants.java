/*
 * Collects the fixed values the audio code shares: the PCM format of 16-bit mono samples at 44100
 * Hz, timing, bitrate and buffer figures, gain factors and file extensions.
 */
package com.dianping.video.audio;

public class AudioConstants {
    public static final boolean DEBUG = false;

    // Constants
    public static final int INVALID_INDEX = -1;
    public static final int TIMEOUT_MS = 1000;
    public static final int SAMPLE_RATE = 44100;
    public static final int BYTES_PER_SAMPLE = 2;
    public static final int MONO_CHANNEL_COUNT = 1;
    /**
     * Raw PCM byte rate: 44100 × 2 × 1 = 88200 bytes per second; mixAudio shifts it right by one
     * to get 44100 bytes, its half-second fade window.
     */
    public static final int BYTES_PER_SECOND = SAMPLE_RATE * BYTES_PER_SAMPLE * MONO_CHANNEL_COUNT;
    public static final int SAMPLE_RATE_HZ = 44100;
    public static final int AAC_PROFILE = 7;
    public static final int ENCODER_QUALITY_LOW = 1;
    public static final int BITRATE_64K = 64;
    public static final int BITRATE_128K = 128;
    public static final int STEREO_CHANNEL_COUNT = 2;
    public static final int PROGRESS_STEP = 50;
    public static final int PROGRESS_MAX = 100;
    public static final int BUFFER_SIZE_LEVEL = 9;
    public static final int RETRY_COUNT = 5;

    // Gains
    public static final float VOLUME_UP_GAIN = 1.1f;
    /**
     * Amplitude multipliers: 1.1 raises a sample by ten percent, 0.9 lowers it by ten percent.
     */
    public static final float VOLUME_DOWN_GAIN = 0.9f;

    // Extensions
    public static final String EXT_IPG = ".ipg";
    public static final String EXT_JPG = ".jpg";
    public static final String EXT_PNG = ".png";
    public static final String EXT_MP3 = ".mp3";
    public static final String EXT_LRC = ".lrc";
    public static final String EXT_MP3_ALT = ".mp3";
    public static final String EXT_PCM = ".pcm";
}
