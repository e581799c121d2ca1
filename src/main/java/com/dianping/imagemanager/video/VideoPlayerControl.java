package com.dianping.imagemanager.video;

/**
 * Adds playback state, position, control visibility, mute and fullscreen setters to
 * MediaController.
 */
public interface VideoPlayerControl extends MediaController {
    void setPlayerState(int state, boolean animated);
    void setPlaying(boolean playing);
    void setPlayingAt(boolean playing, int pos);
    void setControlsVisible(boolean visible, boolean animated);
    void setMuted(boolean muted);
    boolean isPlaying2();
    void setFullscreenEnabled(boolean enabled);
}
