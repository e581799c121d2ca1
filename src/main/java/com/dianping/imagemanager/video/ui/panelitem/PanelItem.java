/*
 * Contract for the widgets on a video control panel. The panel hands itself to each item through
 * setControlPanelParent and reports status changes through the inherited listener. Each item maps
 * the panel status and fullscreen flag to its own visibility, using rule strings set by
 * setVisibilityRules or setPanelItemVisibility. getType gives an integer kind from the constants
 * below, and refreshFromPlayer pulls the item's state back from the player.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;

public interface PanelItem extends SimpleControlPanel.OnPanelStatusChangedListener {
    /**
     * Marks an item with no kind configured; ToggleImageItem.getType replaces it with
     * TYPE_DEFAULT, and VolumnItem with TYPE_VOLUME.
     */
    public static final int TYPE_UNSET = -1;
    public static final int TYPE_BASE = 100;
    public static final int TYPE_BASE_ALT = 110;
    public static final int TYPE_BASE_ALT_2 = 111;
    public static final int TYPE_DEFAULT = 200;
    public static final int TYPE_DEFAULT_ALT = 210;
    public static final int TYPE_DEFAULT_ALT_2 = 220;
    public static final int TYPE_VOLUME = 230;
    public static final int TYPE_EXTRA = 300;
    public static final int TYPE_EXTRA_ALT = 301;
    public static final int TYPE_EXTRA_ALT_2 = 310;

    public static final int TYPE_FULLSCREEN = 400;
    public static final int TYPE_FULLSCREEN_ALT = 410;
    public static final int TYPE_FULLSCREEN_ALT_2 = 411;
    public static final int TYPE_FULLSCREEN_ALT_3 = 412;
    public static final int TYPE_LARGE = 1000;
    public static final int TYPE_LARGEST = 2000;

    public void refreshVisibility(boolean isFullscreen);
    public void setControlPanelParent(SimpleControlPanel controlPanel);

    /**
     * One rule string that is used for both normal and fullscreen display.
     */
    public void setPanelItemVisibility(String visibility);
    public void setVisibilityRules(String normal, String fullscreen);
    public int getType();
    /**
     * Shows or hides the item for the given panel status, using the fullscreen rules when
     * isFullScreen is true.
     */
    public void applyVisibility(SimpleControlPanel.PanelStatus state, boolean isFullScreen);
    public void refreshFromPlayer();
}
