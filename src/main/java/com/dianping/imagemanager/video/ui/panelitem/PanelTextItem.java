/*
 * TextView that acts as a control panel item. Its visibility is picked from itemState's normal or
 * fullscreen table by the panel status ordinal and applied as VISIBLE or GONE. The type comes from
 * the panelItemType attribute, with 400 as the fallback. refreshFromPlayer is empty here, so
 * subclasses such as TimeTextItem supply content. The parent panel must be attached before
 * refreshVisibility is called, and the rule setters apply immediately only when it is attached.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PanelTextItem extends TextView implements PanelItem {

    /**
     * Shared by subclasses, which may overwrite its type after this constructor runs.
     */
    protected PanelItemConfig itemState = new PanelItemConfig();

    public PanelTextItem(Context context) {
        this(context, null);
    }

    public PanelTextItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PanelTextItem);
        // -1 marks a missing attribute, which getType maps to 400.
        itemState.type = array.getInt(R.styleable.PanelTextItem_panelItemType, -1);
        array.recycle();
        itemState.loadAttributes(context, attrs);
    }

    @Override
    public int getType() {
        return itemState.type == -1 ? 400 : itemState.type;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus newStatus, SimpleControlPanel.PanelStatus oldStatus) {
        // Missing panel or player control means the normal-mode table is used.
        applyVisibility(newStatus, itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null ? itemState.controlPanel.getMediaPlayerControl().isFullscreenEnabled() : false);
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        // Unchecked panel access, so the parent must be set first.
        applyVisibility(itemState.controlPanel.getPanelStatus(), isFullscreen);
    }

    @Override
    public void refreshFromPlayer() {

    }

    @Override
    public void applyVisibility(SimpleControlPanel.PanelStatus status, boolean isFullscreen) {
        // GONE removes the text from layout, so neighbouring items shift into its space.
        setVisibility((isFullscreen ? itemState.visibilityFullscreen : itemState.visibilityNormal)[status.ordinal()] ? VISIBLE : GONE);
    }

    @Override
    public void setPanelItemVisibility(String visibilityDescription) {
        // Render and layout rules are both set from the single description.
        itemState.setVisibilityStrings(visibilityDescription, visibilityDescription);
        if (itemState.controlPanel != null) {
            applyVisibility(itemState.controlPanel.getPanelStatus(), itemState.controlPanel.isFullscreen());
        }
    }

    @Override
    public void setVisibilityRules(String visibilityRenderRule, String visibilityLayoutRule) {
        itemState.setVisibilityStrings(visibilityRenderRule, visibilityLayoutRule);
        if (itemState.controlPanel != null) {
            applyVisibility(itemState.controlPanel.getPanelStatus(), itemState.controlPanel.isFullscreen());
        }
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel parent) {
        itemState.controlPanel = parent;
    }
}
