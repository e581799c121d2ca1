/*
 * Toggle image item that mirrors the panel's fullscreen state and also pushes it back.
 * refreshFromPlayer and refreshVisibility read the state from the control panel. A status change
 * made through notifyStatusChanged is forwarded to the media player control, and the panel is then
 * asked to update its fullscreen state. The status values 0 and 1 index imageResIds, so that array
 * needs one image for each mode.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class FullscreenItem extends ToggleImageItem {

    public static final int FULLSCREEN_MODE = 1;
    public static final int NORMAL_MODE = 0;

    public FullscreenItem(Context context) {
        super(context);
    }

    public FullscreenItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // A type of -1 means no type was configured, so 220 is used as the fallback.
        return config.type == -1 ? 220 : config.type;
    }

    @Override
    public void refreshFromPlayer() {
        if (config.controlPanel != null) {
            // Only the stored status and the icon change here. notifyStatusChanged is not called,
            // so reading the state never writes it back to the player.
            status = config.controlPanel.isFullscreen() ? FULLSCREEN_MODE : NORMAL_MODE;
            setImageResource(imageResIds[status]);
        }
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        super.refreshVisibility(isFullscreen);
        if (config.controlPanel != null) {
            setCurrentStatus(config.controlPanel.isFullscreen() ? FULLSCREEN_MODE : NORMAL_MODE);
            // This calls the base implementation directly and skips this class's override. Syncing
            // the state during a visibility refresh therefore neither sets fullscreen on the
            // player nor triggers updateFullscreenState again.
            super.notifyStatusChanged(status);
        }
    }

    @Override
    protected void notifyStatusChanged(int newStatus) {
        super.notifyStatusChanged(newStatus);
        if (config.controlPanel != null) {
            if (config.controlPanel.getMediaPlayerControl() != null) {
                // Both the panel and its player control must be present; otherwise the change
                // reaches only the base class.
                config.controlPanel.getMediaPlayerControl().setFullscreenEnabled(newStatus == FULLSCREEN_MODE);
                config.controlPanel.updateFullscreenState();
            }
        }
    }

}
