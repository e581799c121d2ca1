/*
 * Mute toggle for the video panel, built on the two-state image button. Muted is the negative
 * state and sound-on is the positive state. A click passes the new state to the player and then
 * tells the panel, and refreshFromPlayer does the reverse by reading the player's mute flag into
 * the button.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class VolumnItem extends ToggleImageItem {
    public VolumnItem(Context context) {
        super(context);
    }

    public VolumnItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumnItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Equal to STATE_NEGATIVE, so the srcNegative drawable is the muted icon.
     */
    public static final int STATE_MUTED = 0;
    public static final int STATE_SOUND_ON = 1;

    @Override
    public int getType() {
        // An item with no configured kind reports TYPE_VOLUME.
        return config.type == PanelItem.TYPE_UNSET ? TYPE_VOLUME : config.type;
    }

    @Override
    public void refreshFromPlayer() {
        if (this.config.controlPanel != null && this.config.controlPanel.getMediaPlayerControl() != null) {
            // Updates the state and the image but does not call the listener, so reading from the
            // player never writes back to the player.
            status = config.controlPanel.getMediaPlayerControl().isMuted() ? STATE_MUTED : STATE_SOUND_ON;
            setImageResource(imageResIds[status]);
        }
    }

    @Override
    protected void notifyStatusChanged(int newStatus) {
        // The listener runs before the player is muted or unmuted.
        super.notifyStatusChanged(newStatus);
        if (this.config.controlPanel != null && this.config.controlPanel.getMediaPlayerControl() != null) {
            this.config.controlPanel.getMediaPlayerControl().setMute(newStatus == STATE_MUTED, true);
            // Called only when a player control is attached, after the new mute flag has been set.
            config.controlPanel.onMuteStateChanged();
        }
    }
}
