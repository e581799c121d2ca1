package com.dianping.video.videofilter.transcoder.format;

/**
 * The size class of a transcoded video and whether it keeps its audio track.
 */
public abstract class OutputFormat {
    private boolean audioEnabled = true;

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }
}
