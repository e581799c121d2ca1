/*
 * Panel button that requests playback on every click and then forwards the click to any listener
 * set through setOnClickListener. The light flag passed to start is read from an attribute, with
 * LIGHT_ON as the default, and can be changed with setDefaultLightFlag.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PlayImageButton extends PanelImageButton implements View.OnClickListener {

    private int defaultLightFlag = SimpleControlPanel.LIGHT_ON;

    public PlayImageButton(Context context) {
        this(context, null);
    }

    public PlayImageButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayImageButton);
        defaultLightFlag = array.getInt(R.styleable.PlayControlItem_lightFlagWhenPlay, SimpleControlPanel.LIGHT_ON);
        array.recycle();
    }

    @Override
    public int getType() {
        // Falls back to 111 when no panelItemType attribute was given.
        return itemState.type == -1 ? 111 : itemState.type;
    }

    @Override
    public void onClick(View view) {
        // Without a panel or player control, the click is still forwarded but nothing starts.
        if (itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null) {
            itemState.controlPanel.getMediaPlayerControl().start(true, defaultLightFlag);
        }
        // Forwarding comes after start, so the external listener runs once playback has been
        // requested.
        super.onClick(view);
    }

    public void setDefaultLightFlag(int lightFlag) {
        defaultLightFlag = lightFlag;
    }
}
