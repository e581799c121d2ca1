/*
 * Toggle image item for play and pause, where status 1 is playing and 0 is paused. The status also
 * indexes imageResIds. refreshFromPlayer reads isPlaying and updates only the icon. A status
 * change through notifyStatusChanged starts or pauses the player. The light flag passed to start
 * comes from the lightFlagWhenPlay attribute, or can be set later.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PlayControlItem extends ToggleImageItem {

    public static final int PAUSED = 0;
    public static final int PLAYING = 1;

    /**
     * The default is LIGHT_KEEP, unlike PlayImageButton, which defaults to LIGHT_ON.
     */
    private int defaultLightFlag = SimpleControlPanel.LIGHT_KEEP;

    public PlayControlItem(Context context) {
        this(context, null, 0);
    }

    public PlayControlItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayControlItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayControlItem);
        defaultLightFlag = array.getInt(R.styleable.PlayControlItem_lightFlagWhenPlay, SimpleControlPanel.LIGHT_KEEP);
        array.recycle();
    }

    @Override
    public int getType() {
        // Falls back to 210 when no type was configured.
        return config.type == -1 ? 210 : config.type;
    }

    @Override
    public void refreshFromPlayer() {
        if (config.controlPanel != null && config.controlPanel.getMediaPlayerControl() != null) {
            // notifyStatusChanged is not called, so syncing the icon from the player never
            // restarts or pauses playback.
            status = config.controlPanel.getMediaPlayerControl().isPlaying() ? PLAYING : PAUSED;
            setImageResource(imageResIds[status]);
        }
    }

    @Override
    protected void notifyStatusChanged(int newStatus) {
        super.notifyStatusChanged(newStatus);
        if (config.controlPanel != null) {
            if (config.controlPanel.getMediaPlayerControl() != null) {
                // Any status other than PLAYING pauses.
                if (newStatus == PLAYING) {
                    config.controlPanel.getMediaPlayerControl().start(true, defaultLightFlag);
                } else {
                    config.controlPanel.getMediaPlayerControl().pause(true);
                }
            }
        }
    }

    public boolean isPlaying() {
        // Reflects the last stored status and does not query the player.
        return status == PLAYING;
    }

    public void setDefaultLightFlag(int lightFlag) {
        defaultLightFlag = lightFlag;
    }
}
