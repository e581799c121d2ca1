/*
 * AppCompatSeekBar acting as a panel item. refreshFromPlayer shows the playback position as
 * thousandths of the duration. Touch input can be blocked through the seekable flag. Progress
 * resets to 0 when the panel goes IDLE. Visibility follows the same per-status normal and
 * fullscreen tables used by the other panel items. When the drawable state changes, a stateful
 * thumb is re-centred at its intrinsic size.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PanelSeekBar extends AppCompatSeekBar implements PanelItem {

    /**
     * When false, onTouchEvent ignores touches, but progress can still be set from code.
     */
    protected boolean seekable = true;
    /**
     * The seeded 2000 is overwritten by the type read in the constructor.
     */
    protected PanelItemConfig itemState = new PanelItemConfig(2000);

    public PanelSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public PanelSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PanelSeekBar);
        // The type defaults to 300 when seekBarType is absent.
        itemState.type = array.getInt(R.styleable.PanelSeekBar_seekBarType, 300);
        array.recycle();
        // type 310 is a progress bar that cannot be dragged
        seekable = itemState.type != 310;
        itemState.loadAttributes(context, attrs);
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public boolean isSeekable() {
        return seekable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit evaluation: when not seekable, the event never reaches the base class and
        // false is returned, so dragging cannot move the progress.
        return seekable && super.onTouchEvent(event);
    }

    @Override
    public int getType() {
        return itemState.type;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus newStatus, SimpleControlPanel.PanelStatus oldStatus) {
        applyVisibility(newStatus, itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null ? itemState.controlPanel.getMediaPlayerControl().isFullscreenEnabled() : false);
        // The reset happens after visibility is applied, so an idle bar shows no stale position.
        if (newStatus == SimpleControlPanel.PanelStatus.IDLE) {
            setProgress(0);
        }
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        // Requires setControlPanelParent to have been called, since the panel is used unchecked.
        applyVisibility(itemState.controlPanel.getPanelStatus(), isFullscreen);
    }

    @Override
    public void applyVisibility(SimpleControlPanel.PanelStatus status, boolean isFullscreen) {
        setVisibility((isFullscreen ? itemState.visibilityFullscreen : itemState.visibilityNormal)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPanelItemVisibility(String visibilityDescription) {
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

    @Override
    public void refreshFromPlayer() {
        if (itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null) {
            long duration = itemState.controlPanel.getMediaPlayerControl().getDuration();
            long currentPosition = itemState.controlPanel.getMediaPlayerControl().getCurrentPosition();
            int process = 0;
            // A duration of 0 or less leaves progress at 0 and avoids dividing by it.
            if (duration > 0) {
                // Progress is in thousandths of the duration, and the long arithmetic avoids
                // overflow. Example: 30000 ms of 120000 ms gives 250. setProgress clamps to the
                // bar's range.
                process = (int) (currentPosition * 1000 / duration);
            }
            setProgress(process);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = getThumb();
        // Only stateful thumbs are adjusted, because a state change can switch the thumb to an
        // image of a different size.
        if (d != null && d.isStateful()) {
            Rect r = d.getBounds();
            // Keeps the centre of the current bounds and resizes to the intrinsic size. Example:
            // left 10, right 50 and width 20 give a new span of 20..40. In newY, + binds tighter
            // than >>, so it is computed the same way.
            int newX = ((r.left + r.right) >> 1) - (d.getIntrinsicWidth() >> 1);
            int newY = (r.top + r.bottom >> 1) - (d.getIntrinsicHeight() >> 1);
            d.setBounds(new Rect(newX, newY,
                    newX + d.getIntrinsicWidth(),
                    newY + d.getIntrinsicHeight()));
        }
    }
}
