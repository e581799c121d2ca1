/*
 * Holds one panel item's kind, its owning panel, and two tables of visibility flags, one for
 * normal and one for fullscreen display. Both tables are filled from rule strings, either read
 * from layout attributes by loadAttributes or passed to setVisibilityStrings.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PanelItemConfig {
    /**
     * Indexed by PanelStatus ordinal; both arrays are sized to the number of PanelStatus values.
     */
    public boolean[] visibilityNormal;
    public boolean[] visibilityFullscreen;
    public SimpleControlPanel controlPanel;

    public int type;

    /**
     * Flags start false and type stays 0 until setVisibilityStrings or loadAttributes runs, or the
     * owner sets the field.
     */
    public PanelItemConfig() {
        this.visibilityNormal = new boolean[SimpleControlPanel.PanelStatus.values().length];
        this.visibilityFullscreen = new boolean[SimpleControlPanel.PanelStatus.values().length];
    }

    public PanelItemConfig(int type) {
        this.type = type;
        this.visibilityNormal = new boolean[SimpleControlPanel.PanelStatus.values().length];
        this.visibilityFullscreen = new boolean[SimpleControlPanel.PanelStatus.values().length];
    }


    /**
     * With a null context nothing is parsed, so every flag stays false and the item is hidden in
     * every status.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        if (context != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanelItemAttributes);
            try {
                String visibility = a.getString(R.styleable.PanelItemAttributes_panelItemVisibility);
                // When no fullscreen rule is given, the normal rule is reused for fullscreen.
                String visibilityFullscreen = visibility;
                if (a.hasValue(R.styleable.PanelItemAttributes_panelItemVisibilityFullscreen)) {
                    visibilityFullscreen = a
                            .getString(R.styleable.PanelItemAttributes_panelItemVisibilityFullscreen);
                }
                this.setVisibilityStrings(visibility, visibilityFullscreen);
            } finally {
                // The TypedArray is recycled even if parsing throws.
                a.recycle();
            }
        }

    }

    public void setVisibilityStrings(String normal, String fullscreen) {
        parseVisibilityFlags(normal, visibilityNormal);
        parseVisibilityFlags(fullscreen, visibilityFullscreen);
    }

    /**
     * Reads one character per status: '1' means visible and any other character means hidden.
     * Positions past the end of the string, or every position when flags is null, default to
     * visible, and characters beyond the table length are ignored. For example, "10" makes status
     * 0 visible, status 1 hidden and all later statuses visible.
     */
    private static void parseVisibilityFlags(String flags, boolean[] visibilitySettings) {
        int i = 0;
        for (; flags != null && i < flags.length() && i < visibilitySettings.length; ++i) {
            char c = flags.charAt(i);
            boolean visible = c == '1';
            visibilitySettings[i] = visible;
        }

        for (; i < SimpleControlPanel.PanelStatus.values().length; ++i) {
            visibilitySettings[i] = true;
        }
    }
}
