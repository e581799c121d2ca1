/*
 * ImageView that works as a control panel item. Its visibility is looked up in one of two boolean
 * tables in itemState, one for normal and one for fullscreen, indexed by the panel status ordinal,
 * and applied as VISIBLE or GONE. The parent panel has to be attached with setControlPanelParent
 * before refreshVisibility is called. The rule setters re-apply visibility immediately only when a
 * panel is attached. refreshFromPlayer does nothing here and is left for subclasses.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PanelImageItem extends ImageView implements PanelItem {

    /**
     * Holds the type, the visibility tables and the parent panel reference used by every method
     * below.
     */
    protected PanelItemConfig itemState = new PanelItemConfig();

    public PanelImageItem(Context context) {
        this(context, null);
    }

    public PanelImageItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelImageItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PanelImageItem);
        // The value is -1 when the attribute is absent, which makes getType fall back to 100.
        itemState.type = array.getInt(R.styleable.PanelImageItem_panelItemType, -1);
        array.recycle();
        itemState.loadAttributes(context, attrs);
    }

    @Override
    public int getType() {
        return itemState.type == -1 ? 100 : itemState.type;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus newStatus, SimpleControlPanel.PanelStatus oldStatus) {
        // Without a panel or player control, fullscreen is taken as false, so the normal table is
        // used. Here fullscreen comes from the player control, while the rule setters read it from
        // the panel.
        applyVisibility(newStatus, itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null ? itemState.controlPanel.getMediaPlayerControl().isFullscreenEnabled() : false);
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        // controlPanel is dereferenced without a null check, so setControlPanelParent must be
        // called first.
        applyVisibility(itemState.controlPanel.getPanelStatus(), isFullscreen);
    }

    @Override
    public void setPanelItemVisibility(String visibilityDescription) {
        // One description string serves as both the render rule and the layout rule.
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
    public void applyVisibility(SimpleControlPanel.PanelStatus status, boolean isFullscreen) {
        // GONE rather than INVISIBLE, so a hidden item also gives up its layout space. Each table
        // must have an entry for every PanelStatus ordinal.
        setVisibility((isFullscreen ? itemState.visibilityFullscreen : itemState.visibilityNormal)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel parent) {
        itemState.controlPanel = parent;
    }

    @Override
    public void refreshFromPlayer() {

    }
}
