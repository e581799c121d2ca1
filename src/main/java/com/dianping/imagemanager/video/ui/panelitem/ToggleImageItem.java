/*
 * Image button for a panel that flips between two states on each click and shows the drawable for
 * the current state. The constructor reads the two drawables, the starting state and the item kind
 * from XML, then has PanelItemConfig parse the visibility rules. A click first tells the owning
 * panel, then changes the image, then calls notifyStatusChanged, which subclasses override to act
 * on the player. Visibility is recomputed from config whenever the panel status changes or the
 * rules are replaced.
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

public abstract class ToggleImageItem extends ImageView implements View.OnClickListener, PanelItem {
    /**
     * Drawables indexed by status: element 0 for STATE_NEGATIVE and element 1 for STATE_POSITIVE.
     */
    protected int[] imageResIds = new int[2];

    public static final int STATE_NEGATIVE = 0;
    public static final int STATE_POSITIVE = 1;
    /**
     * Must be STATE_NEGATIVE or STATE_POSITIVE, because it is used directly as an index into
     * imageResIds.
     */
    protected int status;
    protected PanelItemConfig config = new PanelItemConfig();
    private OnStatusChangedListener listener;

    public ToggleImageItem(Context context) {
        super(context, null, 0);
    }

    public ToggleImageItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleImageItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageItem);
        // An absent attribute gives resource id 0.
        imageResIds[STATE_NEGATIVE] = array.getResourceId(R.styleable.ToggleImageItem_srcNegative, 0);
        imageResIds[STATE_POSITIVE] = array.getResourceId(R.styleable.ToggleImageItem_srcPositive, 0);
        status = array.getInteger(R.styleable.ToggleImageItem_defaultStatus, STATE_POSITIVE);
        // Left as TYPE_UNSET when the layout omits it, so that getType can choose a default.
        config.type = array.getInteger(R.styleable.ToggleImageItem_panelItemType, PanelItem.TYPE_UNSET);
        array.recycle();
        // Runs after this item's own TypedArray is recycled, because loadAttributes obtains and
        // recycles its own array.
        config.loadAttributes(context, attrs);

        // Shows the starting state's drawable before any click or player refresh.
        setImageResource(imageResIds[status]);
        this.setOnClickListener(this);
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus oldState, SimpleControlPanel.PanelStatus currentState) {
        // Uses the fullscreen rules only when a panel and its player control are both attached and
        // the player reports fullscreen enabled; in every other case it falls back to the normal
        // rules.
        applyVisibility(oldState, config.controlPanel != null && config.controlPanel.getMediaPlayerControl() != null &&
                config.controlPanel.getMediaPlayerControl().isFullscreenEnabled());
    }

    @Override
    public void refreshVisibility(boolean isFullScreen) {
        // Requires setControlPanelParent to have been called first, because the panel is
        // dereferenced without a null check.
        applyVisibility(config.controlPanel.getPanelStatus(), isFullScreen);
    }

    @Override
    public void applyVisibility(SimpleControlPanel.PanelStatus state, boolean isFullScreen) {
        boolean visible = isFullScreen ? config.visibilityFullscreen[state.ordinal()] : config.visibilityNormal[state.ordinal()];
        // GONE also removes the item from layout, so the neighbouring items close up.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setPanelItemVisibility(String visibility) {
        this.config.setVisibilityStrings(visibility, visibility);
        // Without a panel the new rules are only stored, and they take effect on the next status
        // change or refresh.
        if (config.controlPanel != null) {
            this.applyVisibility(config.controlPanel.getPanelStatus(), config.controlPanel.isFullscreen());
        }
    }

    @Override
    public void setVisibilityRules(String normal, String fullscreen) {
        config.setVisibilityStrings(normal, fullscreen);
        if (config.controlPanel != null) {
            this.applyVisibility(config.controlPanel.getPanelStatus(), config.controlPanel.isFullscreen());
        }
    }

    @Override
    public int getType() {
        // An item with no configured kind reports TYPE_DEFAULT.
        return config.type == TYPE_UNSET ? TYPE_DEFAULT : config.type;
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel controlPanel) {
        this.config.controlPanel = controlPanel;
    }

    @Override
    public void onClick(View v) {
        // The panel is told about the click before the state flips.
        if (config.controlPanel != null) {
            config.controlPanel.notifyPanelItemClicked();
        }
        int newStatus = status == STATE_POSITIVE ? STATE_NEGATIVE : STATE_POSITIVE;
        if (newStatus != status) {
            setCurrentStatus(newStatus);
            // The listener runs after the image has changed, so it sees the new status on the
            // item.
            notifyStatusChanged(status);
        }
    }

    /**
     * Changes the state and the image without calling the listener; refreshFromPlayer in
     * VolumnItem also updates state without notifying.
     */
    public void setCurrentStatus(int newStatus) {
        status = newStatus;
        setImageResource(imageResIds[status]);
    }

    protected void notifyStatusChanged(int newStatus) {
        if (listener != null) {
            listener.onStatusChanged(this, newStatus);
        }
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    public OnStatusChangedListener getOnStatusChangedListener() {
        return this.listener;
    }

    /**
     * Receives the item and its new status after a click flips it.
     */
    public interface OnStatusChangedListener {
        void onStatusChanged(ToggleImageItem item, int newStatus);
    }
}
