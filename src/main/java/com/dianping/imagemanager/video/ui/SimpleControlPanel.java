/*
 * Keeps panelStatus as the single state and routes every change through setPanelStatus.
 * setPanelStatus also manages the delayed lightOff task on the main-thread handler and notifies
 * items first, then registered listeners. Items are never cached: each operation collects them
 * again by walking the view tree, so views added later are picked up. Player callbacks set the
 * status and then ask each item to reread the player, while updateProgress pushes time and seek
 * position.
 */
package com.dianping.imagemanager.video.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dianping.imagemanager.video.VideoPlayerControl;
import com.dianping.imagemanager.video.ui.panelitem.PanelItem;
import com.dianping.imagemanager.video.ui.panelitem.PanelSeekBar;
import com.dianping.imagemanager.video.ui.panelitem.PlayControlItem;
import com.dianping.imagemanager.video.ui.panelitem.TimeTextItem;
import com.dianping.imagemanager.video.ui.panelitem.VolumnItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The control panel over a video: it holds the panel items (any descendant view that is a
 * PanelItem), tells them the player's state and progress, and drives the player through the
 * VideoPlayerControl it is given. While playing, the panel is either lit (items shown) or dark;
 * a lit panel goes dark by itself after a while when auto-off is enabled.
 */
public class SimpleControlPanel extends FrameLayout {
    /**
     * Milliseconds a lit playing panel stays lit before lightOff darkens it.
     */
    private static final long AUTO_OFF_DELAY = 3000;

    /** the light flags of onStart */
    public static final int LIGHT_OFF = 0;
    public static final int LIGHT_ON = 1;
    public static final int LIGHT_KEEP = 2;
    public static final int LIGHT_LOOPING = 3;

    /**
     * IDLE is used before playback and after stop. The two PLAYING states differ only in whether
     * the panel is lit.
     */
    public enum PanelStatus {
        IDLE, PLAYING_LIGHT, PLAYING_DARK, PAUSED, COMPLETED
    }

    public interface OnPanelStatusChangedListener {
        void onPanelStatusChanged(PanelStatus newStatus, PanelStatus oldStatus);
    }

    public interface PanelStatusListener extends OnPanelStatusChangedListener {
    }

    private VideoPlayerControl mediaPlayerControl;
    private PanelStatus panelStatus = PanelStatus.IDLE;
    private boolean autoOffLightEnabled = true;
    private boolean fullscreen;
    private final List<OnPanelStatusChangedListener> statusListeners = new ArrayList<OnPanelStatusChangedListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checks the status again when it fires, so a panel that left PLAYING_LIGHT meanwhile is left
     * alone.
     */
    private final Runnable lightOff = new Runnable() {
        @Override
        public void run() {
            if (panelStatus == PanelStatus.PLAYING_LIGHT) {
                setPanelStatus(PanelStatus.PLAYING_DARK);
            }
        }
    };

    public SimpleControlPanel(Context context) {
        this(context, null);
    }

    public SimpleControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so items declared in the layout are bound before a
        // player is set.
        refresh();
    }

    public void setMediaPlayerControl(VideoPlayerControl control) {
        this.mediaPlayerControl = control;
        // A null control only clears the field, and items keep their last player state.
        if (control != null) {
            refresh();
        }
    }

    public VideoPlayerControl getMediaPlayerControl() {
        return mediaPlayerControl;
    }

    /**
     * The panel items among this panel's descendants.
     */
    public List<PanelItem> getPanelItems() {
        List<PanelItem> items = new ArrayList<PanelItem>();
        collect(this, items);
        return items;
    }

    private void collect(ViewGroup group, List<PanelItem> into) {
        // Depth-first, in child order. A PanelItem that is also a ViewGroup is added, and its
        // children are searched too.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PanelItem) {
                into.add((PanelItem) child);
            }
            if (child instanceof ViewGroup) {
                collect((ViewGroup) child, into);
            }
        }
    }

    /**
     * Binds the items to this panel and the player and shows them as the status asks.
     */
    public void refresh() {
        for (final PanelItem item : getPanelItems()) {
            item.setControlPanelParent(this);
            // Items get the status and the fullscreen flag and decide how to show themselves.
            item.applyVisibility(panelStatus, isFullscreen());
            if (mediaPlayerControl != null) {
                item.refreshFromPlayer();
            }
            // Every seek bar shares one listener, set again on each refresh.
            if (item instanceof PanelSeekBar) {
                ((PanelSeekBar) item).setOnSeekBarChangeListener(seekListener);
            }
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the panel lit while the user drags. The timer restarts at release through
            // notifyPanelItemClicked.
            handler.removeCallbacks(lightOff);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayerControl != null && mediaPlayerControl.getDuration() > 0) {
                // Maps progress to milliseconds in long to avoid int overflow. Example: progress
                // 250 of max 1000 with duration 200000 seeks to 50000.
                mediaPlayerControl.seekTo((int) ((long) seekBar.getProgress() * mediaPlayerControl.getDuration() / seekBar.getMax()));
            }
            notifyPanelItemClicked();
        }
    };

    public void updateProgress(int current, int duration) {
        for (PanelItem item : getPanelItems()) {
            if (item instanceof TimeTextItem) {
                ((TimeTextItem) item).setTime(current, duration);
            } else if (item instanceof PanelSeekBar) {
                PanelSeekBar bar = (PanelSeekBar) item;
                // A bar the user is pressing keeps its thumb, so the playback clock doesn't fight
                // the drag.
                if (!bar.isPressed()) {
                    // Example: 30000 of 120000 on a max of 1000 gives 250. A zero duration gives 0
                    // instead of dividing by zero.
                    bar.setProgress(duration > 0 ? (int) ((long) current * bar.getMax() / duration) : 0);
                }
            } else if (mediaPlayerControl != null) {
                item.refreshFromPlayer();
            }
        }
    }

    public PanelStatus getPanelStatus() {
        return panelStatus;
    }

    public void setPanelStatus(PanelStatus status) {
        PanelStatus old = panelStatus;
        panelStatus = status;
        // The timer is cleared on every call, even with an unchanged status, so setting
        // PLAYING_LIGHT again restarts the full delay.
        handler.removeCallbacks(lightOff);
        if (status == PanelStatus.PLAYING_LIGHT && autoOffLightEnabled) {
            handler.postDelayed(lightOff, AUTO_OFF_DELAY);
        }
        // Items and listeners hear only real changes. Listeners are copied first, so one may
        // remove itself in its callback.
        if (old != status) {
            for (PanelItem item : getPanelItems()) {
                item.onPanelStatusChanged(status, old);
            }
            for (OnPanelStatusChangedListener l : new ArrayList<OnPanelStatusChangedListener>(statusListeners)) {
                l.onPanelStatusChanged(status, old);
            }
        }
    }

    public boolean isAutoOffLightEnabled() {
        return autoOffLightEnabled;
    }

    public void setAutoOffLightEnabled(boolean enabled) {
        this.autoOffLightEnabled = enabled;
        // Enabling while lit starts a fresh timer, and disabling cancels a pending one without
        // changing the status.
        if (!enabled) {
            handler.removeCallbacks(lightOff);
        } else if (panelStatus == PanelStatus.PLAYING_LIGHT) {
            handler.postDelayed(lightOff, AUTO_OFF_DELAY);
        }
    }

    public void addPanelStatusListener(OnPanelStatusChangedListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePanelStatusListener(OnPanelStatusChangedListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Playback started: LIGHT_ON lights the panel, LIGHT_OFF darkens it, LIGHT_KEEP and
     * LIGHT_LOOPING leave a playing panel as it is.
     */
    public void onStart(int lightFlag) {
        // Example: from PAUSED, LIGHT_KEEP lights the panel but LIGHT_LOOPING darkens it. Any
        // other flag value behaves like LIGHT_LOOPING.
        boolean playing = panelStatus == PanelStatus.PLAYING_LIGHT || panelStatus == PanelStatus.PLAYING_DARK;
        if (lightFlag == LIGHT_ON || (!playing && lightFlag == LIGHT_KEEP)) {
            setPanelStatus(PanelStatus.PLAYING_LIGHT);
        } else if (lightFlag == LIGHT_OFF || !playing) {
            setPanelStatus(PanelStatus.PLAYING_DARK);
        }
        refreshItems();
    }

    public void onPause() {
        // IDLE and COMPLETED stay as they are, so a pause after stop or completion doesn't show
        // the paused panel.
        if (panelStatus != PanelStatus.IDLE && panelStatus != PanelStatus.COMPLETED) {
            setPanelStatus(PanelStatus.PAUSED);
        }
        refreshItems();
        // The player pauses after telling the panel: the play items show the pause already.
        for (PanelItem item : getPanelItems()) {
            if (item instanceof PlayControlItem) {
                ((PlayControlItem) item).setCurrentStatus(PlayControlItem.PAUSED);
            }
        }
    }

    public void onStop() {
        // Stopping returns to IDLE from any status, which also cancels the auto-off timer.
        setPanelStatus(PanelStatus.IDLE);
        refreshItems();
    }

    public void onCompletion() {
        setPanelStatus(PanelStatus.COMPLETED);
        refreshItems();
    }

    private void refreshItems() {
        if (mediaPlayerControl != null) {
            for (PanelItem item : getPanelItems()) {
                item.refreshFromPlayer();
            }
        }
    }

    /**
     * While playing, lights a dark panel or darkens a lit one.
     */
    public void togglePanel() {
        // Paused, idle or completed panels ignore the toggle.
        if (panelStatus == PanelStatus.PLAYING_LIGHT) {
            setPanelStatus(PanelStatus.PLAYING_DARK);
        } else if (panelStatus == PanelStatus.PLAYING_DARK) {
            setPanelStatus(PanelStatus.PLAYING_LIGHT);
        }
    }

    /**
     * An item was used: a lit panel stays lit for another while.
     */
    public void notifyPanelItemClicked() {
        // Only a lit panel with auto-off enabled restarts the timer, and other states ignore item
        // use.
        if (panelStatus == PanelStatus.PLAYING_LIGHT && autoOffLightEnabled) {
            handler.removeCallbacks(lightOff);
            handler.postDelayed(lightOff, AUTO_OFF_DELAY);
        }
    }

    public boolean isFullscreen() {
        // The player's flag wins when a control is set, and the local field is used only without
        // one.
        return mediaPlayerControl != null ? mediaPlayerControl.isFullscreenEnabled() : fullscreen;
    }

    /**
     * orientation is not used, and only the flag reaches the items.
     */
    public void onFullscreenChanged(boolean isFullscreen, int orientation) {
        fullscreen = isFullscreen;
        for (PanelItem item : getPanelItems()) {
            item.refreshVisibility(isFullscreen);
        }
    }

    /**
     * The player's fullscreen state changed from an item: the items follow it.
     */
    public void updateFullscreenState() {
        onFullscreenChanged(isFullscreen(), 0);
    }

    public void setMuteIcon(boolean muted) {
        for (PanelItem item : getPanelItems()) {
            if (item instanceof VolumnItem) {
                ((VolumnItem) item).setCurrentStatus(muted ? VolumnItem.STATE_MUTED : VolumnItem.STATE_SOUND_ON);
            }
        }
    }

    /**
     * The mute state changed from an item: the other volume items follow it.
     */
    public void onMuteStateChanged() {
        // Without a control, the icons stay as they are.
        if (mediaPlayerControl != null) {
            setMuteIcon(mediaPlayerControl.isMuted());
        }
    }
}
