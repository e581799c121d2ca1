/*
 * Wraps a VideoPlayer in a FrameLayout together with a preview image, an optional view showing a
 * captured frame, a rotating loading icon and a SimpleControlPanel, and drives playback through
 * the VideoPlayerControl calls. A URL given to setVideo reaches the player only on the first
 * start, through the cache proxy for remote URLs. From there the player's callbacks move the view
 * from loading to rendering, progress ticks and completion. Playback can be held by bit flags:
 * setting the first flag saves progress and soft-pauses, and clearing the last one restores
 * progress and resumes a soft pause; activity lifecycle callbacks use a reserved high bit for
 * this. Fullscreen moves the inner container into the activity's content view and back. Progress
 * can be shared through PreferenceStore under a key and type.
 */
package com.dianping.imagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dianping.imagemanager.env.VideoCacheManager;
import com.dianping.imagemanager.utils.DeviceUtils;
import com.dianping.imagemanager.utils.ImLogger;
import com.dianping.imagemanager.utils.LogUtils2;
import com.dianping.imagemanager.utils.lifecycle.ConnectionMonitor;
import com.dianping.imagemanager.utils.lifecycle.ConnectionMonitors;
import com.dianping.imagemanager.utils.lifecycle.LifecycleListener;
import com.dianping.imagemanager.video.OrientationChangeMonitor;
import com.dianping.imagemanager.video.PreferenceStore;
import com.dianping.imagemanager.video.VideoPlayer;
import com.dianping.imagemanager.video.VideoPlayerControl;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.imagemanager.video.cache.CacheListener;
import com.dianping.imagemanager.video.cache.VideoCache;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.VideoPreviewImageView;
import com.dianping.imagemanager.videoview.R;
import com.sankuai.meituan.android.ui.widget.ToastBar;

import java.io.File;

/**
 * Acts as the listener for each of the six player callbacks registered in setupViews and as the
 * VideoPlayerControl given to its panel, so player events and panel commands both land on this
 * object.
 */
public class DPSimpleVideoView extends FrameLayout implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        LifecycleListener, CacheListener, VideoPlayerControl {

    private static final String TAG = "DPSimpleVideoView";
    /**
     * 高16位保留给内部的临时flag使用
     */
    private static final int HIGH_BITS_MASK = 0xffff0000;
    /**
     * Flags passed to setFlag and clearFlag are cut to these bits; for example 0x10001 becomes
     * 0x0001 and an error is logged.
     */
    public static final int LOW_BITS_MASK = 0x0000ffff;

    /**
     * The only internal flag here is bit 16 (0x10000); the lifecycle callbacks set and clear it
     * with temp true, which skips the low-bit mask.
     */
    private static final int FLAG_TEMPORARY_DETACH = 1 << 16;

    /**
     * The STATE_ values are play flags handed to the control panel's onStart; the _ALT names and
     * the short names share the values 0 and 1.
     */
    public static final int STATE_IDLE_ALT = 0;
    public static final int STATE_ACTIVE_ALT = 1;

    public static final int STATE_IDLE = STATE_IDLE_ALT;
    public static final int STATE_ACTIVE = STATE_ACTIVE_ALT;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_LOOPING = 3;

    /**
     * flags starts at 0, meaning nothing holds playback; defaultFlag is the play flag used by
     * start() and by the resume in saveState.
     */
    private static final int DEFAULT_STATE = STATE_IDLE_ALT;
    private static final int DEFAULT_STATE_ALT = STATE_ACTIVE_ALT;

    public static final int COLOR_BLACK = 0xFF000000;

    public static final int DEFAULT_PANEL_LAYOUT = R.layout.panel_default_layout;

    /**
     * 显示原始视频比例（自动适应View宽度或高度，取决于怎样铺满区域）
     */
    private boolean fitWidth = false;
    /**
     * When either fit flag is true, onVideoSizeChanged rewrites this view's layout params to
     * follow the video's aspect ratio; the two are set only through the private enable helpers.
     */
    private boolean fitHeight = false;

    /**
     * One static instance returned by getVideoDisplayRect to every caller when there is no player.
     */
    private static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);

    private VideoPlayer videoPlayer = null;
    /**
     * Holds the player, preview, capture view, loading icon and panel; this is the part moved into
     * the activity's content view in fullscreen, so every child added to it moves too.
     */
    private TouchFrameLayout videoContainer;
    private SimpleControlPanel controlPanel;
    VideoPreviewImageView previewImage;

    ProgressUpdateHandler progressUpdater;
    /**
     * Milliseconds between panel progress updates; read once in setupViews, later changes go
     * through setProgressUpdateInterval.
     */
    private long progressInterval = 500;

    /**
     * When false, the panel still gets this view as its control but is not added to the container.
     */
    protected boolean attachPanel = true;
    private boolean muted = false;
    /**
     * Handled here rather than by the player: setupViews turns player looping off and onCompletion
     * seeks to 0 and restarts.
     */
    protected boolean looping = false;
    private VideoScaleType scaleType = VideoScaleType.FIT_X;

    /**
     * Set on completion without looping and cleared by start; while true, progress ticks stop and
     * saveSharedProgress stores nothing.
     */
    private boolean completed = false;
    /**
     * sourceSet means the player has been given a path; prepared means onPrepared has run since
     * then. unloadSource and destroy clear both.
     */
    protected boolean sourceSet = false;
    protected boolean prepared = false;

    /**
     * playLevel records how playback was started and pauseLevel how it was paused. pauseLevel
     * starts at HARD, so before the first start, clearing all flags does not start playback.
     */
    protected MediaControlLevel playLevel = MediaControlLevel.ZERO;
    protected MediaControlLevel pauseLevel = MediaControlLevel.HARD;

    protected String url;
    /**
     * Position to seek to on the next start, or -1 for none; onError and saveState fill it and
     * start consumes it.
     */
    protected int savedPosition = -1;
    /**
     * Progress stored when the first flag was set; saveState compares it with the current shared
     * progress.
     */
    private int savedProgress;

    /**
     * Kept so setupViews can apply a background set before the container exists.
     */
    private Drawable background;
    /**
     * 0 means createControlPanel builds a default panel, which is then left unattached.
     */
    protected int panelLayoutRes = 0;

    protected VideoCache videoCache;

    private FullScreenListener fullScreenListener;
    private TemporaryDetachListener temporaryDetachListener;
    private CompletionListener completionListener;
    private VideoDisplayListener displayUpdateListener;

    /**
     * Guards the detach callbacks so unloadSource runs once per attach.
     */
    private boolean attached;
    private boolean keepOnDetach;

    private int flags = DEFAULT_STATE;
    private int defaultFlag = DEFAULT_STATE_ALT;

    private SimpleControlPanel.PanelStatusListener panelListener;

    protected ImageView loadingView;
    private int loadingIconRes = 0;

    protected boolean fullscreen = false;
    protected boolean orientationChanged = false;
    protected int screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    OrientationChangeMonitor.OrientationListener displayModeListener;
    private boolean autoRotate = false;
    /**
     * Read by rotateRunnable on every turn to decide whether to keep spinning.
     */
    boolean loading = false;

    /**
     * Shows lastCapture while playback is held; exists only while setShowCaptureEnabled(true) is
     * in effect.
     */
    VideoPreviewImageView captureImage;
    Bitmap lastCapture;
    boolean captureEnabled = false;
    boolean captureAttached = false;
    protected boolean landscapeVideo = false;
    /**
     * With this set and landscapeVideo true, fullscreen keeps portrait and sensor changes are
     * ignored by updateAutoRotate.
     */
    private boolean fullscreenPortraitSensitive;
    LinearInterpolator rotateInterpolator = new LinearInterpolator();
    ConnectionMonitor networkWatcher;
    CaptureHandler captureHandler = new CaptureHandler();

    /**
     * Turns the loading icon once per second and passes itself as the end action, so the spin
     * repeats until loading is false; hideLoading also cancels the running animation.
     */
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView != null && loading) {
                loadingView.setVisibility(VISIBLE);
                loadingView.animate().rotationBy(360).withEndAction(this).setDuration(1000).setInterpolator(rotateInterpolator).start();
            }
        }
    };
    /**
     * Together with url these address the shared progress in PreferenceStore; an empty key turns
     * sharing off.
     */
    private String progressKey;
    private int shareType;

    /**
     * Uses the looper of the thread that built this view. Message 0 hides the preview and capture
     * views and is posted by scheduleHidePreview; message 1 shows lastCapture once the worker
     * thread in captureLastFrame has prepared it.
     */
    private class CaptureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                previewImage.setVisibility(GONE);
                if (hasCaptureView()) {
                    captureImage.setVisibility(GONE);
                }
                return;
            }
            if (msg.what == 1) {
                if (hasCaptureView()) {
                    captureImage.setImageBitmap(lastCapture);
                    captureImage.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * True only on API 24 or later when the context is an Activity in picture-in-picture or
     * multi-window mode; any exception is printed and yields false.
     */
    private static boolean isInPictureMode(Context context) {
        boolean result = false;
        try {
            result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity
                    && (((Activity) context).isInPictureInPictureMode() || ((Activity) context).isInMultiWindowMode());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * A 0 layout id falls back to the default panel layout, which is inflated and attached.
     */
    public DPSimpleVideoView(Context context, @LayoutRes int panelLayoutResId) {
        super(context);
        panelLayoutRes = panelLayoutResId == 0 ? DEFAULT_PANEL_LAYOUT : panelLayoutResId;
        attachPanel = true;
        setupViews();
    }

    /**
     * Reads scale type, mute, looping, loading icon and panel settings from XML. The scale type is
     * stored as an ordinal, so attribute value 1 selects VideoScaleType.values()[1]. A panel
     * layout is read only when attachPanel is true; without one, panelLayoutRes stays 0, so a
     * default panel is built and left unattached.
     */
    public DPSimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DPSimpleVideoView, defStyleAttr, 0);
        if (ta != null) {
            int scaleTypeVal = ta.getInt(R.styleable.DPSimpleVideoView_videoScaleType, VideoScaleType.FIT_X.ordinal());
            scaleType = VideoScaleType.values()[scaleTypeVal];
            muted = ta.getBoolean(R.styleable.DPSimpleVideoView_isMute, false);
            looping = ta.getBoolean(R.styleable.DPSimpleVideoView_isLooping, false);
            loadingIconRes = ta.getResourceId(R.styleable.DPSimpleVideoView_loadingIconRes, 0);
            attachPanel = ta.getBoolean(R.styleable.DPSimpleVideoView_attachPanel, true);
            if (attachPanel) {
                if (ta.hasValue(R.styleable.DPSimpleVideoView_panelLayoutResource)) {
                    panelLayoutRes = ta.getResourceId(R.styleable.DPSimpleVideoView_panelLayoutResource, DEFAULT_PANEL_LAYOUT);
                }
            }
            ta.recycle();
        }

        setupViews();
    }

    /**
     * Uses the given control panel; it is attached only if it is non-null and attachPanel is true.
     */
    public DPSimpleVideoView(Context context, SimpleControlPanel controlView, boolean attachPanel) {
        super(context);
        controlPanel = controlView;
        // With no layout res, a null controlView leads to an unattached default panel in
        // setupViews.
        panelLayoutRes = 0;
        this.attachPanel = (controlView != null) && attachPanel;
        setupViews();
    }

    public DPSimpleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPSimpleVideoView(Context context) {
        this(context, DEFAULT_PANEL_LAYOUT);
    }

    /**
     * Builds the view tree once per constructor, reading the fields the constructor set first
     * (scaleType, muted, loadingIconRes, controlPanel, attachPanel). Order of addition sets the
     * stacking: player at index 0, then preview, loading icon and panel on top;
     * setShowCaptureEnabled later inserts the capture view at index 1, just below the preview.
     */
    protected void setupViews() {
        // The shared cache manager is initialised before its cache is read; videoCache can still
        // be null, which prepareSource and unloadSource check.
        VideoCacheManager.getInstance().init(getContext());
        videoCache = VideoCacheManager.getInstance().getVideoCache();
        videoContainer = new TouchFrameLayout(getContext());
        if (background == null) {
            videoContainer.setBackgroundColor(DPSimpleVideoView.COLOR_BLACK);
        } else {
            videoContainer.setBackground(background);
        }

        addView(videoContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        videoPlayer = new VideoPlayer(getContext());
        videoPlayer.setVideoScaleType(scaleType);
        videoPlayer.setMute(muted);
        // Player looping stays off; the looping field is applied in onCompletion instead.
        videoPlayer.setLooping(false);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnSeekCompleteListener(this);
        videoPlayer.setOnVideoSizeChangedListener(this);
        videoPlayer.setOnErrorListener(this);
        // Hidden until start makes it visible; unloadSource hides it again.
        videoPlayer.setVisibility(GONE);
        videoContainer.addView(videoPlayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        previewImage = new VideoPreviewImageView(getContext());
        previewImage.setPlaceholder(1, android.R.color.black);
        previewImage.setVideoScaleType(scaleType);
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewParams.gravity = Gravity.CENTER;
        videoContainer.addView(previewImage, previewParams);

        /** add loading icon */
        loadingView = new ImageView(getContext());
        loadingView.setVisibility(GONE);
        loadingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int loadingRes = (loadingIconRes == 0) ? R.drawable.videoplayer_loading_new : loadingIconRes;
        loadingView.setImageResource(loadingRes);
        // A 40 dp square icon; at density 3.0 that is 120 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(getContext(), 40), dp2px(getContext(), 40));
        params.gravity = Gravity.CENTER;
        videoContainer.addView(loadingView, params);

        /** add control panel */
        if (controlPanel == null) {
            controlPanel = createControlPanel();
        }
        // The panel is given this view as its VideoPlayerControl even when it is not attached.
        controlPanel.setMediaPlayerControl(this);
        if (attachPanel) {
            videoContainer.addView(controlPanel);
        }

        progressUpdater = new ProgressUpdateHandler(progressInterval);
        // Registers this view with the monitor from ConnectionMonitors.get when one is returned;
        // destroy unregisters it.
        if (networkWatcher == null) {
            networkWatcher = ConnectionMonitors.get(getContext());
        }

        if (networkWatcher != null) {
            networkWatcher.register(this);
        }

        // Registered only while autoRotate is on, from start and saveState; a new sensor
        // orientation is stored in screenMode and fed to updateAutoRotate.
        displayModeListener = new OrientationChangeMonitor.OrientationListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                if (screenMode != orientation) {
                    screenMode = orientation;
                    updateAutoRotate();
                }
            }
        };
    }

    /**
     * Does nothing for a landscapeVideo when fullscreenPortraitSensitive is set. Otherwise, with
     * autoRotate on, landscape or reverse landscape enters fullscreen in that orientation and any
     * other mode leaves it; with autoRotate off the listener unregisters itself.
     */
    void updateAutoRotate() {
        if (!fullscreenPortraitSensitive || !landscapeVideo) {
            if (autoRotate) {
                applyFullscreen(screenMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || screenMode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, screenMode);
            } else {
                OrientationChangeMonitor.getInstance().removeListener(displayModeListener);
            }
        }
    }

    /**
     * Sets the preview image shown before the video is rendered.
     */
    public void setPreviewImage(String url) {
        previewImage.setImage(url);
    }

    /**
     * Only a non-null URL different from the current one unloads the old source; the new one is
     * not loaded until start.
     */
    public void setVideo(String videoUrl) {
        if (videoUrl != null && !videoUrl.equals(url)) {
            changeUrl(videoUrl);

        }
    }

    protected void changeUrl(String newURL) {
        unloadSource();
        url = newURL;
    }

    /**
     * Does nothing while sourceSet is true. Remote URLs go through the cache proxy when a cache
     * exists, other paths are passed as they are; prepared is reset so progress ticks wait for
     * onPrepared.
     */
    protected void prepareSource() {
        if (url != null && !sourceSet) {
            prepared = false;
            if (DeviceUtils.isRemoteUrl(url) && videoCache != null) {
                String uri = videoCache.getProxyUrl(url);
                getVideoPlayer().setVideoPath(uri);
            } else {
                getVideoPlayer().setVideoPath(url);
            }
            sourceSet = true;
        }
    }

    /**
     * Only logs the cache progress.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        LogUtils2.debug(TAG, String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, cacheFile, url));
    }

    /**
     * Called on every ProgressUpdateHandler tick.
     */
    protected void updateProgress() {
        getControlPanel().updateProgress(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
    }


    @Override
    public void start() {
        start(false, defaultFlag);
    }

    @Override
    public void start(boolean onlyWithFocusManaged) {
        start(onlyWithFocusManaged, defaultFlag);
    }

    /**
     * Makes the player visible, sets the source if needed and records the play level: an existing
     * HARD stays until pause, otherwise onlyWithFocusManaged picks HARD or SOFT. A loading icon is
     * scheduled unless the player is already in a playback state. When already prepared, progress
     * ticks start and the preview hides at once; otherwise onRenderStart does both later.
     */
    @Override
    public void start(boolean onlyWithFocusManaged, int playFlag) {
        videoPlayer.setVisibility(VISIBLE);
        if (!sourceSet) {
            prepareSource();
        }

        if (playLevel != MediaControlLevel.HARD) {
            playLevel = onlyWithFocusManaged ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
        }
        pauseLevel = MediaControlLevel.ZERO;
        LogUtils2.debug(TAG, "start, level=" + playLevel);

        completed = false;
        if (!videoPlayer.isInPlaybackState()) {
            showLoading();
        }
        getControlPanel().onStart(playFlag);

        if (prepared) {
            progressUpdater.startUpdating();
            scheduleHidePreview(0);
        }
        // A pending savedPosition is applied right after starting and then dropped.
        videoPlayer.start();
        if (savedPosition != -1) {
            seekTo(savedPosition);
        }
        savedPosition = -1;
        // Starting clears every hold flag, the internal temporary one included, without running
        // saveState.
        flags = 0;
        if (autoRotate) {
            OrientationChangeMonitor.getInstance().addListener(displayModeListener);
        }
    }

    /**
     * Stores shared progress before pausing. playLevel drops to ZERO; pauseLevel becomes SOFT or
     * HARD by hardPause, but an existing HARD is kept, so a later soft pause cannot downgrade it.
     */
    @Override
    public void pause(boolean hardPause) {
        saveSharedProgress(false);
        getControlPanel().onPause();
        progressUpdater.stopUpdating();
        videoPlayer.pause();
        hideLoading();
        playLevel = MediaControlLevel.ZERO;
        if (pauseLevel != MediaControlLevel.HARD) {
            pauseLevel = hardPause ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
        }
        LogUtils2.debug(TAG, "pause, level=" + pauseLevel);
    }

    @Override
    public void pause() {
        // The public pause is a hard pause, which the flag-driven resume in saveState does not
        // undo.
        pause(true);
    }

    /**
     * Resets both levels. With a source set, it force-saves shared progress before stopping the
     * player, hides it and returns the UI to idle through stopPlayback; url is kept, so the next
     * start reloads the same video. Caching for url is stopped even when no source was set.
     */
    public void unloadSource() {
        playLevel = MediaControlLevel.ZERO;
        pauseLevel = MediaControlLevel.ZERO;
        if (sourceSet) {
            sourceSet = false;
            prepared = false;
            saveSharedProgress(true);
            videoPlayer.stopPlayback();
            videoPlayer.setVisibility(GONE);
            stopPlayback();
        }

        if (videoCache != null) {
            videoCache.stopCaching(url);
        }
    }

    /**
     * Releases the player instead of stopping it and unregisters from the orientation and
     * connection monitors; called from the lifecycle's onDestroy. Shared progress is not saved
     * here.
     */
    public void destroy() {
        playLevel = MediaControlLevel.ZERO;
        pauseLevel = MediaControlLevel.ZERO;
        if (sourceSet) {
            sourceSet = false;
            prepared = false;
            videoPlayer.release();
            hideLoading();
            if (videoCache != null) {
                videoCache.stopCaching(url);
            }
            progressUpdater.stopUpdating();
        }
        if (autoRotate) {
            OrientationChangeMonitor.getInstance().removeListener(displayModeListener);
        }
        if (networkWatcher != null) {
            networkWatcher.unregister(this);
        }
    }

    /**
     * Returns the UI to its idle look: preview shown, spinner off, panel told to pause then stop,
     * rotation listener removed and progress ticks stopped. It does not stop the player itself.
     */
    public void stopPlayback() {
        showPreview();
        hideLoading();
        getControlPanel().onPause();
        getControlPanel().onStop();
        if (autoRotate) {
            OrientationChangeMonitor.getInstance().removeListener(displayModeListener);
        }
        progressUpdater.stopUpdating();
    }

    /**
     * 在子类中定义自己的flag的时候，最好设置为 0x0000ffff 之内，以免与内部保留的高16位flag重叠。
     * (permanently remove) a temporary playing flag which was setFlag() before.
     */
    public void clearFlag(int flag) {
        clearFlagCore(flag, false);
    }

    /**
     * (permanently assign) a (temporary) playing flag.
     * If no flag was set before, playback is paused until all flags are cleared. <br>
     * NOTE:<i>If you want to cancel the change of <tt>flag</tt>, use {@link #clearFlag(int)}</i>
     */
    public void setFlag(int flag) {
        setFlagCore(flag, false);
    }

    /**
     * temp is true only for the lifecycle callbacks, which may clear reserved high bits. Reaching
     * zero runs saveState, which also happens when flags was already 0. Example: with flags
     * 0x10001, clearing 0x1 leaves 0x10000 and nothing resumes.
     */
    private void clearFlagCore(int flag, boolean temp) {
        if (!temp && (flag & HIGH_BITS_MASK) != 0) {
            LogUtils2.error(TAG, "Do NOT use high 16 bits (which is reserved) for a temporary-left flag.");
            flag = flag & LOW_BITS_MASK;
        }
        if (flag != 0) {
            flags &= ~flag;
            if (flags == 0) {
                saveState();
            }
        }
    }

    /**
     * persistState runs only on the step from zero to nonzero, so a second flag is just ORed in.
     * Example: flags 0, set 0x2 saves and pauses; then setting 0x10000 gives 0x10002 with no
     * further pause.
     */
    private void setFlagCore(int flag, boolean temp) {
        if (!temp && (flag & HIGH_BITS_MASK) != 0) {
            LogUtils2.error(TAG, "Do NOT use high 16 bits (which is reserved) for a temporary-left flag.");
            flag = flag & LOW_BITS_MASK;
        }
        if (flag != 0) {
            if (flags == 0) {
                persistState();
            }
            flags = flags | flag;
        }

    }

    /**
     * 所有flag被清除后，恢复进度并在软暂停时继续播放
     */
    protected void saveState() {
        // If the stored progress still equals savedProgress, savedPosition becomes -1 and no seek
        // happens; if it changed while held, say from 12000 to 15000, start seeks to 15000. With
        // no key both values are -1, so no seek.
        final int progress = getSharedProgress();
        savedPosition = progress == savedProgress ? -1 : progress;
        if (!completed && pauseLevel == MediaControlLevel.SOFT) {
            start(false, defaultFlag);
        }
        if (autoRotate) {
            OrientationChangeMonitor.getInstance().addListener(displayModeListener);
        }
        // Reapplies the immersive system UI flags when fullscreen is on.
        applySystemUiFlags();
    }

    /**
     * 设置第一个flag时，储存进度并暂停播放
     */
    protected void persistState() {
        // savedProgress is -1 when nothing could be stored, which saveState then matches against a
        // missing shared value.
        savedProgress = saveSharedProgress(false);
        hideLoading();
        // Pauses only if something started playback and it is not already paused. pause(false)
        // records a SOFT pause, which is what lets saveState() resume later.
        if (playLevel != MediaControlLevel.ZERO && pauseLevel == MediaControlLevel.ZERO) {
            pause(false);
        }
        // A frame is captured only while the player is in a playback state and a capture view
        // exists.
        if (videoPlayer.isInPlaybackState()) {
            if (hasCaptureView()) {
                captureLastFrame();
            }
        }
        if (autoRotate) {
            OrientationChangeMonitor.getInstance().removeListener(displayModeListener);
        }
    }

    @Override
    public int getDuration() {
        return videoPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    /**
     * Seeks and stops progress ticks until onSeekComplete restarts them; isRevert skips moving the
     * panel's progress to pos.
     */
    @Override
    public void setPlayerState(int pos, boolean isRevert) {
        videoPlayer.seekTo(pos);
        progressUpdater.stopUpdating();
        if (!isRevert) {
            getControlPanel().updateProgress(pos, videoPlayer.getDuration());
        }
    }

    @Override
    public void seekTo(int pos) {
        setPlayerState(pos, false);
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoPlayer.getBufferPercentage();
    }

    /**
     * Records the state, updates the panel icon and passes forceSet on to setMuteWithFocus.
     */
    @Override
    public void setMute(boolean isMute, boolean forceSet) {
        muted = isMute;
        getControlPanel().setMuteIcon(isMute);
        videoPlayer.setMuteWithFocus(isMute, forceSet);
    }

    /**
     * 是否需要自动旋转横竖屏
     */
    public void setAutoChangeOrientation(boolean is) {
        // Takes effect on the next start or saveState, which register the orientation listener.
        autoRotate = is;
    }

    /**
     * Changes the icon of the existing loading view as well as the stored id.
     */
    public void setLoadingIconResId(int resid) {
        loadingIconRes = resid;
        if (loadingView != null) {
            loadingView.setImageResource(resid);
        }
    }

    public void setDefaultLightFlag(int defaultFlag) {
        // Play flag used by start(), start(boolean) and the flag-driven resume.
        this.defaultFlag = defaultFlag;
    }

    // ============================
    // fullscreen implementation
    @Override
    public void setFullscreenEnabled(boolean enabled) {
        // With fullscreenPortraitSensitive and a landscapeVideo, fullscreen is entered in
        // portrait; otherwise entering requests landscape and leaving requests portrait.
        if (this.fullscreenPortraitSensitive && this.landscapeVideo) {
            applyFullscreen(enabled, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            applyFullscreen(enabled, enabled ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Nothing is notified when neither orientation nor fullscreen state changes.
     * orientationChanged is true only for landscape or reverse landscape.
     */
    protected void applyFullscreen(boolean enabled, int screenMode) {
        boolean doNotify = false;
        // 先更改方向，再处理全屏状态，最后统一通知
        if (screenMode != orientation) {
            applyOrientation(screenMode);
            orientation = screenMode;
            orientationChanged = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            doNotify = true;
        }
        if (enabled != fullscreen) {
            if (enabled) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
            fullscreen = enabled;
            doNotify = true;
        }
        if (doNotify) {
            notifyFullScreen(fullscreen, orientation);
        }
    }

    /**
     * The panel is told first, then the optional listener.
     */
    protected void notifyFullScreen(boolean isFullscreen, int orientation) {
        controlPanel.onFullscreenChanged(isFullscreen, orientation);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(this, isFullscreen, orientation);
        }
    }

    /**
     * Negative values such as SCREEN_ORIENTATION_UNSPECIFIED are ignored, as is a context that is
     * not an Activity.
     */
    protected void applyOrientation(int orientation) {
        if (orientation >= 0 && getContext() instanceof Activity) {
            this.orientation = orientation;
            ((Activity) getContext()).setRequestedOrientation(orientation);
        }
    }

    @Override
    public boolean isFullscreenEnabled() {
        return fullscreen;
    }

    public void setOnFullScreenStatusChangedListener(FullScreenListener onFullScreenChangedListener) {
        fullScreenListener = onFullScreenChangedListener;
    }

    public interface FullScreenListener {
        void onFullScreenChanged(DPSimpleVideoView dpSimpleVideoView, boolean isFullscreen, int orientation);
    }

    // ============================
    // other implementations, e.g. progress update
    public void setOnVideoCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnVideoDisplayUpdateListener(VideoDisplayListener listener) {
        this.displayUpdateListener = listener;
    }

    /**
     * landscapeVideo is set when height is at least width. In fit-width mode the height follows
     * the video ratio: a 1080 px wide view with no padding and a 1920x1080 video gets height
     * 1080*1080/1920 = 607. Fit height mirrors this on the other axis. With neither mode the
     * display listener gets the size and display rect instead.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        landscapeVideo = height >= width;
        if (fitWidth) {
            if (width > 0) {
                final int multipliedHeight = (getWidth() - getPaddingLeft() - getPaddingRight()) * height / width;
                getLayoutParams().width = getWidth();
                getLayoutParams().height = multipliedHeight + getPaddingTop() + getPaddingBottom();
            } else {
                LogUtils2.error(TAG, "Can't adjust the view size adaptively since width <= 0");
            }
        } else if (fitHeight) {
            if (height > 0) {
                final int multipliedWidth = (getHeight() - getPaddingTop() - getPaddingBottom()) * width / height;
                getLayoutParams().width = multipliedWidth + getPaddingLeft() + getPaddingRight();
                getLayoutParams().height = getHeight();
            } else {
                LogUtils2.error(TAG, "Can't adjust the view size adaptively since height <= 0");
            }
        } else {
            if (displayUpdateListener != null) {
                displayUpdateListener.onDisplayUpdate(width, height, videoPlayer.getVideoDisplayRect());
            }
        }
    }

    /**
     * Shows a toast bar when the context is an Activity, keeps a positive position for the next
     * start, and unloads the source; returning true reports the error as handled.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (getContext() instanceof Activity) {
            new ToastBar((Activity) getContext(), "网络错误，请检查网络设置并重试", 0).show();
        }
        if (player != null && player.getCurrentPosition() > 0) {
            savedPosition = player.getCurrentPosition();
        }
        unloadSource();
        return true;
    }

    @Override
    public void setMute(boolean isMute) {
        setMute(isMute, false);
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    public void setFullscreenPortraitVideoSensitive(boolean isTrue) {
        this.fullscreenPortraitSensitive = isTrue;
    }

    /**
     * Only changes what onCompletion does; the player's own looping is set through
     * setPlayerLooping.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Goes through the overridden setOnClickListener, so the listener sits on the container.
     */
    public void bindClickToControl() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getControlPanel().togglePanel();
            }
        });
    }

    /**
     * Falls back to dpValue unscaled for a null context and to density 3 without display metrics;
     * adding 0.5 rounds, so 13 dp at 1.5 gives 19.5 + 0.5 = 20.
     */
    protected static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics() != null ? context.getResources().getDisplayMetrics().density : 3;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Moves the panel to the end first. Without looping it marks completion, stops ticks and
     * clears the shared progress so the next play starts from 0; with looping it seeks to 0 and
     * restarts with STATE_LOOPING as the play flag.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        getControlPanel().updateProgress(videoPlayer.getDuration(), videoPlayer.getDuration());
        if (!looping) {
            getControlPanel().onCompletion();
            hideLoading();
            progressUpdater.stopUpdating();
            completed = true;
            clearSharedProgress();
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        } else {
            seekTo(0);
            start(false, STATE_LOOPING);
        }
    }

    /**
     * Maps buffering start, buffering end and first render to overridable hooks and returns false
     * for every info code.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtils2.debug(TAG, "onInfo, what = " + what + " extra=" + extra);

        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onBuffering();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onBufferEnd();
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onRenderStart();
        }

        return false;
    }

    protected void onBuffering() {
        showLoading();
    }

    protected void onBufferEnd() {
        hideLoading();
    }

    /**
     * Hides the preview 200 ms later through CaptureHandler message 0 and starts progress ticks.
     */
    protected void onRenderStart() {
        hideLoading();
        scheduleHidePreview(200);
        progressUpdater.startUpdating();
    }

    /**
     * Resumes from a positive shared progress by seeking, leaving the spinner for later callbacks
     * to hide; otherwise hides it now.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        final int progress = this.getSharedProgress();
        if (progress > 0) {
            seekTo(progress);
        } else {
            hideLoading();
        }
    }

    /**
     * Cancels any pending delayed hide first, so a queued message 0 cannot hide the preview just
     * shown.
     */
    protected void showPreview() {
        captureHandler.removeMessages(0);
        if (hasCaptureView()) {
            captureImage.setVisibility(GONE);
        }
        previewImage.setVisibility(VISIBLE);
    }

    /**
     * Hides the preview and reads the current frame into lastCapture, passing the old bitmap to
     * getFrame. A worker thread prepares it for drawing, then message 1 shows it on the handler's
     * thread; a failure in getFrame is logged and nothing is shown.
     */
    protected void captureLastFrame() {
        captureHandler.removeMessages(0);
        previewImage.setVisibility(GONE);
        try {
            lastCapture = videoPlayer.getFrame(lastCapture);
            new Thread() {
                public void run() {
                    if (lastCapture != null) {
                        lastCapture.setPixel(0, 0, 0);
                        lastCapture.prepareToDraw();
                    }
                    captureHandler.sendEmptyMessage(1);
                }
            }.start();
        } catch (Exception e) {
            ImLogger.error(DPSimpleVideoView.class, "error occurs in videoPlayer.getFrame(lastCapture)");
        }
    }

    /**
     * Any earlier pending hide is cancelled, so only the latest delay counts; a delay of 0 or less
     * hides at once.
     */
    protected void scheduleHidePreview(int delay) {
        captureHandler.removeMessages(0);
        if (delay > 0) {
            captureHandler.sendEmptyMessageDelayed(0, delay);
        } else {
            previewImage.setVisibility(GONE);
            if (hasCaptureView()) {
                captureImage.setVisibility(GONE);
            }
        }
    }

    protected boolean hasCaptureView() {
        return captureEnabled && captureImage != null;
    }

    /**
     * Creates the capture view once and inserts it at index 1, above the player and below the
     * preview, using the current scale type and no fade-in. Disabling removes it and drops the
     * reference while lastCapture stays.
     */
    public void setShowCaptureEnabled(boolean enable) {
        this.captureEnabled = enable;
        if (captureEnabled) {
            if (!captureAttached) {
                captureImage = new VideoPreviewImageView(getContext());
                captureImage.setVideoScaleType(scaleType);
                captureImage.setFadeInDisplayEnabled(false);
                captureImage.setVisibility(GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                videoContainer.addView(captureImage, 1, params);
                captureAttached = true;
            }
        } else {
            if (captureAttached && captureImage != null) {
                videoContainer.removeView(captureImage);
                captureImage = null;
                captureAttached = false;
            }
        }
    }

    /**
     * 从全面屏幕切换到退出全屏模式的变量
     */
    private int savedUiVisibility;
    /**
     * Set when enterFullscreen hid the action bar, so exitFullscreen shows only a bar it hid.
     */
    private boolean actionBarHidden = false;

    /**
     * Keeps the current window flags and adds the immersive ones; on versions below KitKat only
     * the fullscreen flags are added.
     */
    protected void applySystemUiFlags() {
        if (fullscreen && getContext() instanceof Activity) {
            int flag = getWindowSystemUiVisibility();
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Its fullscreen field is set by enterFullscreen and cleared by exitFullscreen; while true,
     * every touch reapplies the immersive flags to the decor view before normal touch handling.
     */
    private static class TouchFrameLayout extends FrameLayout {

        public boolean fullscreen;

        public TouchFrameLayout(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            applyFullscreenFlags();
            return super.onTouchEvent(event);
        }

        protected void applyFullscreenFlags() {
            if (fullscreen && getContext() instanceof Activity) {
                int flag = getWindowSystemUiVisibility();
                View decorView = ((Activity) getContext()).getWindow().getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * In picture-in-picture or multi-window mode the hold is released at onStart and set at
     * onStop, so the video keeps playing while the activity is only paused.
     */
    @Override
    public void onStart() {
        LogUtils2.debug(TAG, getClass().getSimpleName() + " onStart");
        if (DPSimpleVideoView.isInPictureMode(getContext())) {
            clearFlagCore(FLAG_TEMPORARY_DETACH, true);
        }
    }

    /**
     * Outside those modes the activity's pause holds playback with the temporary flag and onResume
     * releases it.
     */
    @Override
    public void onPause() {
        LogUtils2.debug(TAG, getClass().getSimpleName() + " onPause");
        if (!isInPictureMode(getContext())) {
            setFlagCore(FLAG_TEMPORARY_DETACH, true);
        }
    }

    @Override
    public void onResume() {
        LogUtils2.debug(TAG, getClass().getSimpleName() + " onResume");
        if (!isInPictureMode(getContext())) {
            clearFlagCore(FLAG_TEMPORARY_DETACH, true);
        }
    }

    @Override
    public void onStop() {
        LogUtils2.debug(TAG, getClass().getSimpleName() + " onStop");
        if (DPSimpleVideoView.isInPictureMode(getContext())) {
            setFlagCore(FLAG_TEMPORARY_DETACH, true);
        }
    }

    /**
     * Ends playback for good through destroy.
     */
    @Override
    public void onDestroy() {
        LogUtils2.debug(TAG, getClass().getSimpleName() + " onDestroy");
        destroy();
    }

    /**
     * Restarts the progress ticks stopped by setPlayerState and hides any captured frame.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        progressUpdater.startUpdating();
        if (hasCaptureView()) {
            captureImage.setVisibility(GONE);
        }
    }

    /**
     * Applies to the handler at once; the next re-posted tick uses the new interval.
     */
    public void setProgressUpdateInterval(long ms) {
        progressInterval = ms;
        if (progressUpdater != null) {
            progressUpdater.setInterval(progressInterval);
        }
    }

    /**
     * The scheduled flag keeps a single message chain alive, so calling startUpdating twice posts
     * one message. Each tick updates the panel and re-posts after intervalMs until the view is
     * completed.
     */
    protected final class ProgressUpdateHandler extends Handler {
        private long intervalMs;
        private boolean scheduled = false;

        public ProgressUpdateHandler(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        public void startUpdating() {
            if (!scheduled) {
                scheduled = true;
                sendEmptyMessage(0);
            }
        }

        public void stopUpdating() {
            if (scheduled) {
                removeMessages(0);
                scheduled = false;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            if (isCompleted()) {
                scheduled = false;
            } else {
                sendEmptyMessageDelayed(0, this.intervalMs);
            }
        }

        public void setInterval(long ms) {
            this.intervalMs = ms;
        }
    }

    /**
     * The two fit modes exclude each other.
     */
    private void enableFitWidth() {
        fitWidth = true;
        fitHeight = false;
    }

    private void enableFitHeight() {
        fitWidth = false;
        fitHeight = true;
    }

    /**
     * set both video & preview scaleType
     */
    public void setVideoScaleType(VideoScaleType scaleType) {
        // The video, capture and preview views all get the same scale type.
        setScaleTypes(scaleType, scaleType);
    }

    /**
     * set scale types for video and preview
     */
    public void setScaleTypes(VideoScaleType scaleType, VideoScaleType previewScaleType) {
        // The capture view follows the video scale type and only the preview takes
        // previewScaleType; the field is also used for a capture view created later.
        this.scaleType = scaleType;
        videoPlayer.setVideoScaleType(scaleType);
        if (hasCaptureView()) {
            captureImage.setVideoScaleType(scaleType);
        }
        previewImage.setVideoScaleType(previewScaleType);
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public SimpleControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * Inflates panelLayoutRes without attaching it to this view, and its root is cast to
     * SimpleControlPanel; with 0 it builds a default panel and clears attachPanel.
     */
    protected SimpleControlPanel createControlPanel() {
        return panelLayoutRes != 0 ? (SimpleControlPanel) LayoutInflater.from(getContext()).inflate(panelLayoutRes, this, false) : createDefaultControlPanel();
    }

    protected SimpleControlPanel createDefaultControlPanel() {
        attachPanel = false;
        return new SimpleControlPanel(getContext());
    }

    /**
     * Detaches the old panel from this control, from the container and from the status listener,
     * then carries its panel status and auto-off-light setting over to the new one. A null
     * newPanel yields an unattached default panel. Without an old panel the status starts IDLE
     * with auto-off-light on.
     */
    public void setControlPanel(SimpleControlPanel newPanel, boolean shouldAttach) {
        SimpleControlPanel.PanelStatus in = SimpleControlPanel.PanelStatus.IDLE;
        boolean out = true;
        if (controlPanel != null) {
            controlPanel.setMediaPlayerControl(null);

            in = controlPanel.getPanelStatus();
            out = controlPanel.isAutoOffLightEnabled();
            if (attachPanel) {
                videoContainer.removeView(controlPanel);
            }
            if (panelListener != null) {
                controlPanel.removePanelStatusListener(panelListener);
            }
        }

        if (newPanel == null) {
            controlPanel = createDefaultControlPanel();
            attachPanel = false;
        } else {
            controlPanel = newPanel;
            attachPanel = shouldAttach;
        }
        controlPanel.setMediaPlayerControl(this);
        controlPanel.setPanelStatus(in);
        controlPanel.setAutoOffLightEnabled(out);
        controlPanel.refresh();
        if (attachPanel) {
            videoContainer.addView(controlPanel);
        }
        if (panelListener != null) {
            controlPanel.addPanelStatusListener(panelListener);
        }
    }

    /**
     * Replace a new panel by the res.
     */
    public void setPanelLayout(@LayoutRes int newPanelRes) {
        // Same hand-over as setControlPanel, but the new panel is inflated from newPanelRes and
        // attached; a 0 resource gives an unattached default panel.
        SimpleControlPanel.PanelStatus in = SimpleControlPanel.PanelStatus.IDLE;
        boolean out = true;
        if (controlPanel != null) {
            controlPanel.setMediaPlayerControl(null);

            in = controlPanel.getPanelStatus();
            out = controlPanel.isAutoOffLightEnabled();
            if (attachPanel) {
                videoContainer.removeView(controlPanel);
            }
            if (panelListener != null) {
                controlPanel.removePanelStatusListener(panelListener);
            }
        }

        panelLayoutRes = newPanelRes;
        attachPanel = true;

        controlPanel = createControlPanel();
        controlPanel.setMediaPlayerControl(this);
        controlPanel.setPanelStatus(in);
        controlPanel.setAutoOffLightEnabled(out);
        controlPanel.refresh();
        if (attachPanel) {
            videoContainer.addView(controlPanel);
        }
        if (panelListener != null) {
            controlPanel.addPanelStatusListener(panelListener);
        }
    }

    /**
     * Moves the listener from the current panel; setControlPanel and setPanelLayout move it on to
     * later panels.
     */
    public void setPanelStatusListener(SimpleControlPanel.PanelStatusListener listener) {
        if (panelListener != listener) {
            if (controlPanel != null) {
                controlPanel.removePanelStatusListener(panelListener);
            }
            panelListener = listener;
            if (controlPanel != null) {
                controlPanel.addPanelStatusListener(listener);
            }
        }
    }

    public VideoPreviewImageView getPreviewImageView() {
        return previewImage;
    }

    public String getUrl() {
        return url;
    }

    protected ProgressUpdateHandler getProgressUpdater() {
        return progressUpdater;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Called only when playback completes without looping.
     */
    public interface CompletionListener {
        void onCompletion(DPSimpleVideoView videoView);
    }

    /**
     * Called from onVideoSizeChanged only when neither fit mode is on.
     */
    public interface VideoDisplayListener {
        void onDisplayUpdate(int videoWidth, int videoHeight, Rect displayRect);
    }

    /**
     * ZERO means no level is recorded. A SOFT pause is undone by saveState when all flags clear; a
     * HARD pause is not. For play, HARD comes from start(true) and lasts until pause.
     */
    protected enum MediaControlLevel {
        ZERO,
        SOFT,
        HARD;
    }

    /**
     * Requires an Activity context; the cast fails otherwise. The action bar is hidden after
     * calling setShowHideAnimationEnabled(false) by reflection; reflection errors are printed and
     * the bar is still hidden. The decor's visibility is saved only while the requested
     * orientation is portrait or nosensor, so entering from landscape reuses the earlier value.
     * The container then moves from this view into android.R.id.content at full size.
     */
    protected void enterFullscreen() {
        final Activity activity = (Activity) getContext();
        if (activity.getActionBar() != null) {
            actionBarHidden = true;
            try {
                activity.getActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class).invoke(activity.getActionBar(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.getActionBar().hide();
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int orientation = activity.getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            savedUiVisibility = decorView.getWindowSystemUiVisibility();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(savedUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(savedUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        removeView(videoContainer);
        videoContainer.fullscreen = true;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(videoContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Restores the saved system UI visibility and moves the container back into this view, which
     * keeps its own place in its parent throughout.
     */
    protected void exitFullscreen() {
        final Activity activity = (Activity) getContext();

        if (actionBarHidden && activity.getActionBar() != null) {
            try {
                activity.getActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class).invoke(activity.getActionBar(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.getActionBar().show();
        }

        ((ViewGroup) activity.getWindow().getDecorView()).setSystemUiVisibility(savedUiVisibility);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(videoContainer);
        videoContainer.fullscreen = false;
        this.addView(videoContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    /**
     * When true, a normal detach keeps the source loaded; temporary detaches unload anyway.
     */
    public void setKeepOnDetach(boolean keep) {
        keepOnDetach = keep;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Only marks the view attached again and informs the listener; nothing here reloads the
     * source.
     */
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attached = true;
        if (temporaryDetachListener != null) {
            temporaryDetachListener.onTemporaryDetachFinished(this);
        }
    }

    /**
     * The attached check keeps a second detach from unloading again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (attached) {
            if (!keepOnDetach) {
                unloadSource();
            }
            attached = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Unloads even when keepOnDetach is set, and the listener hears of it only after unloading.
     */
    @Override
    public void onStartTemporaryDetach() {
        if (attached) {
            unloadSource();
            attached = false;
        }
        if (temporaryDetachListener != null) {
            temporaryDetachListener.onTemporaryDetachStarted(this);
        }
        super.onStartTemporaryDetach();
    }

    /**
     * Sets the player's own looping, separate from the looping field used in onCompletion.
     */
    public void setPlayerLooping(boolean shouldLoop) {
        videoPlayer.setLooping(shouldLoop);
    }

    public interface TemporaryDetachListener {
        void onTemporaryDetachStarted(DPSimpleVideoView dpVideoView);

        void onTemporaryDetachFinished(DPSimpleVideoView dpVideoView);
    }

    public void setTemporaryDetachListener(TemporaryDetachListener temporaryDetachListener) {
        this.temporaryDetachListener = temporaryDetachListener;
    }


    /**
     * The icon appears only if loading is still true 500 ms later, so short waits show no spinner;
     * repeated calls can queue several runnables, but hideLoading removes them all.
     */
    protected void showLoading() {
        if (loadingView != null) {
            loading = true;
            postDelayed(rotateRunnable, 500);
        }
    }

    /**
     * Clears loading first so a turn already running does not schedule another.
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loading = false;
            removeCallbacks(rotateRunnable);
            loadingView.setVisibility(View.GONE);
            loadingView.animate().cancel();
        }
    }

    public Rect getVideoDisplayRect() {
        return videoPlayer == null ? EMPTY_RECT : videoPlayer.getVideoDisplayRect();
    }


    /**
     * 在视频加载时，视图创建的背景颜色
     */
    @Override
    public void setBackground(Drawable background) {
        // Can be called by the View constructor before setupViews creates the container, hence the
        // null check; setupViews then applies the stored drawable, and with none it uses black.
        this.background = background;
        if (videoContainer != null) {
            videoContainer.setBackground(background);
        }
    }

    /**
     * Redirected to the container, so the listener stays with the video when it moves to
     * fullscreen.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        videoContainer.setOnClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        videoContainer.setOnTouchListener(l);
    }

    public FrameLayout getVideoViewContainer() {
        return videoContainer;
    }

    /**
     * Children added here move with the container into fullscreen and stack above earlier children
     * unless an index is given.
     */
    public void addToContainer(View child) {
        videoContainer.addView(child);
    }

    public void addToContainer(View child, int index) {
        videoContainer.addView(child, index);
    }

    public void addToContainer(View child, ViewGroup.LayoutParams params) {
        videoContainer.addView(child, params);
    }

    public void addToContainer(View child, int index, ViewGroup.LayoutParams params) {
        videoContainer.addView(child, index, params);
    }

    public void removeFromContainer(View child) {
        videoContainer.removeView(child);
    }


    /**
     * Returns -1 without storing when there is no key, the video has completed, url is null or the
     * position is not positive; otherwise it stores the position and returns it. forceSave is
     * passed to getCurrentPositionOrSaved.
     */
    protected int saveSharedProgress(boolean forceSave) {
        final int progress;
        if (!TextUtils.isEmpty(progressKey) && !isCompleted() && url != null) {
            int pos = getVideoPlayer().getCurrentPositionOrSaved(forceSave);
            if (pos > 0) {
                PreferenceStore.getInstance().setInt(shareType, progressKey, url, pos);
                progress = pos;
            } else {
                progress = -1;
            }
        } else {
            progress = -1;
        }
        return progress;
    }

    /**
     * Removes only the entry for the current url under the key and type.
     */
    protected void clearSharedProgress() {
        if (!TextUtils.isEmpty(progressKey)) {
            PreferenceStore.getInstance().removeValue(shareType, progressKey, url);
        }
    }

    /**
     * Returns -1 when no key is set; otherwise whatever PreferenceStore holds for this url.
     */
    protected int getSharedProgress() {
        return TextUtils.isEmpty(progressKey) ? -1 : PreferenceStore.getInstance().getInt(shareType, progressKey, url);
    }

    /**
     * Clears every url stored under the key and type; with clearProgressKey the key and type are
     * reset too, turning sharing off.
     */
    public void releaseSharedProgress(boolean clearProgressKey) {
        if (!TextUtils.isEmpty(progressKey)) {
            PreferenceStore.getInstance().clearAll(shareType, progressKey);
            if (clearProgressKey) {
                shareType = 0;
                progressKey = null;
            }
        }
    }

    /**
     * Takes effect on the next save or read; values already stored under an earlier key are kept.
     */
    public void setProgressKey(int type, String key) {
        shareType = type;
        progressKey = key;
    }
}
