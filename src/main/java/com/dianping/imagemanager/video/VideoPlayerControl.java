/*
 * Adds to MediaController calls for setting player state with optional animation, starting with
 * focus options, forced mute, hard pause and fullscreen switching.
 */
package com.dianping.imagemanager.video;

public interface VideoPlayerControl extends MediaController {
    void setPlayerState(int state, boolean animated);
    void start(boolean onlyWithFocusManaged);
    void start(boolean onlyWithFocusManaged, int lightFlag);
    void setMute(boolean mute, boolean forceSet);
    void pause(boolean hardPause);
    boolean isFullscreenEnabled();
    void setFullscreenEnabled(boolean enabled);
}
