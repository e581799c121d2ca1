/*
 * RelativeLayout that acts as a control panel container item with the fixed type 2000. Its
 * visibility comes from the normal or fullscreen table in itemState, chosen by the panel status
 * ordinal, and is applied as VISIBLE or GONE. refreshFromPlayer is empty because the layout shows
 * no player data itself. setControlPanelParent must run before refreshVisibility, and the rule
 * setters apply visibility immediately only once a panel exists.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;

public class PanelRelativeLayout extends RelativeLayout implements PanelItem {

    /**
     * The config is seeded with 2000, matching getType, and XML attributes are loaded afterwards.
     */
    protected PanelItemConfig itemState = new PanelItemConfig(2000);

    public PanelRelativeLayout(Context context) {
        this(context, null);
    }

    public PanelRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemState.loadAttributes(context, attrs);
    }

    @Override
    public int getType() {
        return 2000;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus newStatus, SimpleControlPanel.PanelStatus oldStatus) {
        // Fullscreen is read from the player control and treated as false when the panel or
        // control is missing.
        applyVisibility(newStatus, itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null ? itemState.controlPanel.getMediaPlayerControl().isFullscreenEnabled() : false);
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        // No null check on the panel, so this requires an attached parent.
        applyVisibility(itemState.controlPanel.getPanelStatus(), isFullscreen);
    }

    @Override
    public void refreshFromPlayer() {

    }

    @Override
    public void applyVisibility(SimpleControlPanel.PanelStatus status, boolean isFullscreen) {
        // The status ordinal must fall inside the chosen table.
        setVisibility((isFullscreen ? itemState.visibilityFullscreen : itemState.visibilityNormal)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPanelItemVisibility(String visibilityDescription) {
        // One description is used for both render and layout rules.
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
