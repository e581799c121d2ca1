/*
 * LinearLayout that acts as a control panel container item with the fixed type 1000. Its own
 * visibility comes from the normal or fullscreen table in itemState, indexed by the panel status
 * ordinal. It has no player-driven content, so refreshFromPlayer is empty. The parent panel must
 * be set before refreshVisibility is called, and the rule setters re-apply visibility right away
 * only when a panel is attached.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;

public class PanelLinearLayout extends LinearLayout implements PanelItem {

    /**
     * The config is seeded with 1000, the same value getType returns, and XML attributes are
     * loaded on top of it.
     */
    protected PanelItemConfig itemState = new PanelItemConfig(1000);

    public PanelLinearLayout(Context context) {
        this(context, null);
    }

    public PanelLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemState.loadAttributes(context, attrs);
    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus newStatus, SimpleControlPanel.PanelStatus oldStatus) {
        // With no panel or player control, the normal table is used.
        applyVisibility(newStatus, itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null ? itemState.controlPanel.getMediaPlayerControl().isFullscreenEnabled() : false);
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        // The panel is dereferenced unchecked, so setControlPanelParent must come first.
        applyVisibility(itemState.controlPanel.getPanelStatus(), isFullscreen);
    }

    @Override
    public void refreshFromPlayer() {

    }

    @Override
    public void applyVisibility(SimpleControlPanel.PanelStatus status, boolean isFullscreen) {
        // Hiding uses GONE, so the whole group and its children leave the layout.
        setVisibility((isFullscreen ? itemState.visibilityFullscreen : itemState.visibilityNormal)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPanelItemVisibility(String visibilityDescription) {
        // Applies the same description to both the render and layout rules.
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
