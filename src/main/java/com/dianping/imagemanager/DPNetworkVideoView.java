/*
 * A FrameLayout that shows a video from a network URL or a local path: it stacks a VideoPlayer, a
 * preview image and a loading overlay, looks up the disk cache, downloads through PhotoDownloader
 * when the Strategy and Wi-Fi state allow, and then either plays or waits. The loadState field
 * drives everything. setLoadState maps each state to a click mode and an overlay look, and
 * download callbacks, clicks, lifecycle events and the public start, pause and reset methods move
 * the view between states. setVideo is the entry point. Play time, measured from the first
 * rendered frame, is posted through the static mapiService.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.DeviceUtils;
import com.dianping.imagemanager.utils.OnLoadChangeListener;
import com.dianping.imagemanager.utils.lifecycle.ConnectionListener;
import com.dianping.imagemanager.utils.lifecycle.ConnectionMonitor;
import com.dianping.imagemanager.utils.lifecycle.ConnectionMonitors;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener2;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.LocalCacheRequest;
import com.dianping.imagemanager.utils.downloadphoto.PhotoDownloader;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;
import com.dianping.imagemanager.video.VideoPlayer;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.imagemanager.video.ui.VideoLoadingView;
import com.dianping.imagemanager.video.ui.VideoPreviewImageView;
import com.dianping.util.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络视频显示控件　
 * 包含
 * 1. 网络视频下载与缓存
 * 2. 显示视频预览图
 * 3. 显示下载进度
 * 4. 显示加载失败与重试
 * 5. 播放视频
 */
public class DPNetworkVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * Shared by every instance and read only by reportPlayDuration; if it is null, the exec call
     * throws inside that method's try block, and the exception is caught and printed.
     */
    public static MapiService mapiService;
    private static final String TAG = "DPNetworkVideoView";
    public static final int DEFAULT_BACKGROUND_COLOR = 0xfff0f0f0;
    private static final int CLICK_WHEN_LOADING = 0; //在加载时点击控件的行为
    private static final int CLICK_TO_DOWNLOAD = 1; //在需要点击开始下载时，需要重新启动下载过程
    private static final int CLICK_TO_PLAY = 2; //在需要点击开始播放时，重新开始播放视频
    private static final int CLICK_LISTENER = 3; //调用用户提供的ClickListener
    private PlayStartListener playStartListener;
    private ConnectionListener connectionListener;
    private String videoId, videoSource;
    ConnectionMonitor connectionMonitor;
    protected MediaPlayer.OnPreparedListener preparedListener;
    protected MediaPlayer.OnCompletionListener completionListener;

    /**
     * 视频地址
     */
    private String videoUrl = null;
    /**
     * 预览图片地址
     */
    private String imageUrl = null;
    /**
     * 视频播放策略
     */
    private Strategy strategy = Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY;
    /**
     * 当前状态
     */
    protected LoadState loadState = LoadState.IDLE;
    /**
     * 下载任务
     */
    private PhotoRequest loadingDownload;
    /**
     * 查询本地缓存任务
     */
    private PhotoRequest cacheDownload;
    /**
     * 点击的行为（loading，下载，播放）
     */
    private int clickMode = CLICK_WHEN_LOADING;
    /**
     * 使用者提供的click listener
     */
    private OnClickListener loadingClickListener = null;
    /**
     * 使用者提供的click listener
     */
    private OnClickListener clickListener = null;
    /**
     * 视频播放
     */
    VideoPlayer videoPlayer = null;
    /**
     * 加载进度和图标
     */
    private VideoLoadingView loadingView = null;
    /**
     * 预览图片
     */
    VideoPreviewImageView previewView = null;
    /**
     * Video放缩模式
     */
    private VideoScaleType scaleType = VideoScaleType.FIT_X;
    /**
     * 水印图片id
     */
    private int watermark = 0;
    /**
     * start后为true，pause后为false
     */
    private volatile boolean playRequested = false;

    /**
     * Set in onPrepared and cleared at the end of reset; the start methods use it to choose
     * between hiding the preview at once and calling resume on the player.
     */
    protected boolean prepared=false;
    /**
     * Set when the first frame is rendered and cleared in reset; the start methods restart the
     * play timer immediately only when this is already true, otherwise onInfo starts it.
     */
    protected boolean rendering=false;
    /**
     * 开始渲染的时候记录时间
     */
    private long playStartTime=-1;

    /**
     * 播放完成后是否循环播放
     */
    private boolean looping = true;

    /**
     * 是否静音
     */
    private boolean muted = true;

    /**
     * false keeps an autoplay strategy waiting for a click or a start call
     */
    private boolean autoPlay = true;

    /**
     * One listener serves both the cache lookup and the real download; each handler tells them
     * apart by identity against cacheDownload and loadingDownload, which are assigned before their
     * request is handed to the downloader.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onDownloadStarted(PhotoRequest photoRequest) {
            handleDownloadStarted(photoRequest);
        }

        @Override
        public void onDownloadCanceled(PhotoRequest photoRequest) {
            handleDownloadCanceled(photoRequest);
        }

        @Override
        public void onDownloadProgress(PhotoRequest photoRequest, int progress, int total) {
            handleDownloadProgress(photoRequest, progress, total);
        }

        @Override
        public void onDownloadFailed(PhotoRequest photoRequest, DownloadResult downloadResult) {
            handleDownloadFailed(photoRequest, downloadResult);
        }

        @Override
        public void onDownloadSucceed(PhotoRequest photoRequest, DownloadResult downloadResult) {
            handleDownloadSucceed(photoRequest, downloadResult);
        }
    };
    /**
     * view的状态
     */
    public static enum LoadState {
        /**
         * 初始状态
         */
        IDLE,
        /**
         * 视频的url为空
         */
        EMPTY,
        /**
         * 等待下载状态
         */
        WAIT_FOR_DOWNLOAD,
        /**
         * 去查询本地是否有缓存的视频
         */
        REQUEST_CACHE,
        /**
         * 正在下载
         */
        LOADING,
        /**
         * 下载成功
         */
        SUCCEED,
        /**
         * 下载失败
         */
        FAILED,
        /**
         * 等待播放状态
         */
        WAIT_FOR_PLAY,
        /**
         * 正在播放
         */
        PLAYING,
        /**
         * view从window中移除
         */
        DETACHED_FROM_WINDOW
    }

    /**
     * Expiry durations in milliseconds; HALF_MONTH is the only one used here, as the expire time
     * for both the cache lookup and the download.
     */
    public static enum CacheType{
        /**
         * The L suffix makes the product long arithmetic: 1000 * 3600 * 24 = 86,400,000 ms, and
         * HALF_MONTH is fifteen times that, 1,296,000,000 ms.
         */
        DAILY(1000L * 3600 * 24),          // 1day
        HALF_MONTH(1000L * 3600 * 24 * 15),// 15days
        PERMANENT(1471228928L);

        private long validtime;

        CacheType(long validtime) {
            this.validtime = validtime;
        }

        public long getValidtime() {
            return validtime;
        }
    }

    /**
     * 视频获取策略
     */
    public static enum Strategy {
        /**
         * 立即下载视频并自动播放
         */
        DOWNLOAD_IMEDIATELY_AND_AUTOPLAY(0),

        /**
         * 显示预览图，用户点击后才开始下载，下载完成后自动播放
         */
        DOWNLOAD_WHEN_CLICK_AND_AUTOPLAY(1),

        /**
         * 立即下载视频，下载完成后显示预览图，
         * 再点击时播放视频
         */
        DOWNLOAD_IMEDIATELY_AND_PLAY_WHEN_CLICK(2),
        /**
         * 只在wifi条件下自动下载和播放
         */
        DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY(3),
        /**
         * 只在wifi条件下自动下载，wifi时视频下载完成后显示预览图，
         * 再点击时播放视频
         */
        DOWNLOAD_IMEDIATELY_IN_WIFI_AND_PLAY_WHEN_CLICK(4),

        /**
         * 程序设置播放视频　
         */
        TRIGGER_PROGRAMMATICALLY(5),
        ;
        int flag;
        Strategy(int flag){
            this.flag = flag;
        }
    }

    public DPNetworkVideoView(Context context) {
        this(context, null);
    }

    public DPNetworkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the XML attributes; when none are given, the fields keep their defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPNetworkVideoView, 0, 0);
        if (a != null) {
            int defaultScaleTypeFlag = VideoScaleType.FIT_X.ordinal();
            int scaleTypeFlag = a.getInt(R.styleable.DPNetworkVideoView_videoScaleType, defaultScaleTypeFlag);
            // The attribute value is used as an index into values(), so the XML enum values must
            // follow declaration order; an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            scaleType = VideoScaleType.values()[scaleTypeFlag];

            int defaultStrategy = Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY.ordinal();
            int strategyFlag = a.getInt(R.styleable.DPNetworkVideoView_stratege, defaultStrategy);
            // Same ordinal lookup as the scale type; the default is the Wi-Fi-only autoplay
            // strategy.
            strategy = Strategy.values()[strategyFlag];

            watermark = a.getResourceId(R.styleable.DPNetworkVideoView_watermark, 0);

            // Both looping and muting default to true when the attribute is absent.
            looping = a.getBoolean(R.styleable.DPNetworkVideoView_isLooping, true);
            muted = a.getBoolean(R.styleable.DPNetworkVideoView_isMute, true);
            // The values are already copied into fields, so the TypedArray can be returned to the
            // pool here.
            a.recycle();
        }
        // An opaque light gray is used only when neither XML nor a theme supplied a background.
        if (getBackground() == null) {
            setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
        }

        // initView runs after the attributes are read, so scaleType, watermark and muted already
        // hold their final constructor values when the children are built.
        initView();
    }

    private void initView() {
        // The image manager is set up before the preview view, which loads images through it.
        ImageManager.getInstance().init(getContext());

        // 添加videoplayer
        videoPlayer = new VideoPlayer(getContext());
        videoPlayer.setVideoScaleType(scaleType);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnSurfaceTextureListener(textureListener);
        // The player itself never loops; onCompletion restarts it by hand when looping is true and
        // otherwise hands the event to completionListener.
        videoPlayer.setLooping(false);
        videoPlayer.setMute(muted);

        // 显示loading
        loadingView = new VideoLoadingView(getContext());
        loadingView.setWatermark(watermark);

        // 显示视频preview
        previewView = new VideoPreviewImageView(getContext());
        previewView.setPlaceholders(android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
        previewView.setPlaceholderBackgroundColor(android.R.color.transparent);
        previewView.setVideoScaleType(scaleType);
        // Tells the loading overlay whether a preview bitmap is on screen, so it can adapt its
        // look while a load starts, succeeds or fails.
        previewView.setOnLoadChangeListener(new OnLoadChangeListener() {
            @Override
            public void onImageLoadStarted() {
                loadingView.setPreviewReady(false);
            }

            @Override
            public void onImageLoadSucceed(Bitmap cachedBitmap) {
                loadingView.setPreviewReady(true);
            }

            @Override
            public void onImageLoadFailed() {
                loadingView.setPreviewReady(false);
            }
        });

        // The add order sets the z-order: the player at the bottom, the preview above it, and the
        // overlay on top, so hiding the preview reveals the video.
        addView(videoPlayer, new FrameLayout.LayoutParams(-1,-1));
        addView(previewView, new FrameLayout.LayoutParams(-1,-1));
        addView(loadingView, new FrameLayout.LayoutParams(-1,-1));
        // The view registers itself with the superclass; the overridden setOnClickListener only
        // stores the user's listener, so every tap goes through onClick and is routed by
        // clickMode.
        super.setOnClickListener(this);
        // The monitor ties the view to the host's lifecycle; when ConnectionMonitors returns null,
        // no lifecycle handling is installed.
        if (connectionMonitor == null) {
            connectionMonitor = ConnectionMonitors.get(getContext());
        }
        if (connectionMonitor != null) {
            if (connectionListener == null) {
                connectionListener = new ConnectionListener() {
                    @Override
                    public void onStart() {
                        // Only a view that was PLAYING resumes, and the timer starts a new
                        // interval, because onStop already reported the previous one.
                        if (loadState == LoadState.PLAYING) {
                            playStartTime = System.currentTimeMillis();
                            videoPlayer.resume();
                            videoPlayer.start();
                        }
                    }

                    @Override
                    public void onStop() {
                        // The elapsed time is reported before playback stops; the state stays
                        // PLAYING, so the next onStart resumes it.
                        reportPlayDuration();
                        if (loadState == LoadState.PLAYING) {
                            videoPlayer.stopPlayback();
                            previewView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDestroy() {
                        // On destroy, downloads are cancelled and the player is released through
                        // reset, then the listener unregisters itself so the monitor stops calling
                        // it.
                        reset();
                        connectionMonitor.removeListener(this);
                    }
                };
            }
            connectionMonitor.addListener(connectionListener);
        }
    }

    /**
     * Same as the three-argument form with a null video id.
     */
    public void setVideo(String videoUrl, String imgUrl) {
        setVideo(videoUrl, imgUrl, null);
    }

    /**
     * 设置视频目标
     * @param videoUrl 视频的url
     * @param imgUrl 预览图url
     * @param id 视频id
     */
    public void setVideo(String videoUrl, String imgUrl, String id) {
        // An empty string is treated as null, so both mean that there is no video.
        if (videoUrl!=null && videoUrl.length()==0) {
            videoUrl=null;
        }
        // Nothing happens when both the new and the current URL are null; any other call,
        // including a repeat of the same URL, resets and reloads.
        if (videoUrl!=null || this.videoUrl!=null) {
            Log2.debug(TAG,"view:"+hashCode()+" setVideo:"+videoUrl);
            // reset cancels pending requests and releases the player before the fields change, so
            // stale callbacks no longer match the request fields.
            reset();
            setLoadState(LoadState.IDLE);
            imageUrl = imgUrl;
            this.videoUrl = videoUrl;
            videoId = id;
            // The preview image is set in every branch, so a view with no video still shows its
            // picture.
            previewView.setImage(imgUrl);
            playStartTime = -1;
            // With no video, the player is hidden and the state stays IDLE.
            if (this.videoUrl == null) {//没有视频信息
                videoPlayer.setVisibility(View.GONE);
            } else if (DeviceUtils.isNetworkUrl(this.videoUrl)) {//需要下载的视频，先查询缓存
                videoPlayer.setVisibility(View.VISIBLE);
                requestCachedVideo();
            } else {
                // A local path needs no download, so the player gets it directly and playOrWait
                // decides between playing and waiting.
                videoPlayer.setVisibility(View.VISIBLE);
                setLoadState(LoadState.SUCCEED);
                videoPlayer.setVideoPath(videoUrl);
                playOrWait();
            }
        }
    }

    /**
     * setVideo overwrites videoId, so this must be called after setVideo for its id to survive;
     * both values go into the play report.
     */
    public void setStatistics(String videoId,String videoSource) {
        this.videoId=videoId;
        this.videoSource=videoSource;
    }

    /**
     * Consulted only after a cache miss. TRIGGER_PROGRAMMATICALLY downloads only once a start call
     * has set playRequested; DOWNLOAD_WHEN_CLICK_AND_AUTOPLAY never does, and waits for a tap; the
     * two immediate strategies always do; the two Wi-Fi strategies check the connection at that
     * moment.
     */
    private boolean shouldDownload() {
        boolean down = false;
        if (strategy ==Strategy.TRIGGER_PROGRAMMATICALLY) {
            down = playRequested;
        } else if (strategy ==Strategy.DOWNLOAD_WHEN_CLICK_AND_AUTOPLAY) {
            // 点击后才下载
        } else if (strategy ==Strategy.DOWNLOAD_IMEDIATELY_AND_AUTOPLAY || strategy == Strategy.DOWNLOAD_IMEDIATELY_AND_PLAY_WHEN_CLICK) {
            down = true;
        } else if (strategy == Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY || strategy == Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_PLAY_WHEN_CLICK) {
            down = DeviceUtils.isWifiConnected(getContext());
        }
        return down;
    }

    /**
     * Because && binds tighter than ||, playRequested alone is enough; otherwise autoPlay must be
     * true and the strategy must be one of the three autoplay ones. Example:
     * DOWNLOAD_IMEDIATELY_AND_PLAY_WHEN_CLICK with nothing requested gives false, so the view
     * lands in WAIT_FOR_PLAY.
     */
    private boolean shouldAutoPlay() {
        return playRequested || autoPlay && (strategy ==Strategy.DOWNLOAD_IMEDIATELY_AND_AUTOPLAY
                || strategy ==Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY
                || strategy ==Strategy.DOWNLOAD_WHEN_CLICK_AND_AUTOPLAY);
    }
    /**
     * 获取缓存的视频
     */
    private void requestCachedVideo() {
        // The lookup uses the disk cache and asks for a file path, because the player is given a
        // path rather than bytes.
        LocalCacheRequest.Builder builder = new LocalCacheRequest.Builder(videoUrl);
        builder.withExpireTime(CacheType.HALF_MONTH.getValidtime());
        builder.withMode(DownloadResult.RESULT_FILE_PATH);
        builder.withDiskCacheEnabled(true);
        cacheDownload = builder.build();
        PhotoDownloader.getInstance().startDownload(cacheDownload, downloadListener);
        // The state is set after the request starts; handleDownloadStarted sets the same state
        // again when the downloader reports.
        setLoadState(LoadState.REQUEST_CACHE);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Acts only in REQUEST_CACHE or WAIT_FOR_DOWNLOAD. It is reached from a cache miss while
        // still in REQUEST_CACHE, from a tap after onClick forces WAIT_FOR_DOWNLOAD, and from
        // requestAndStartPlay; in every other state it does nothing.
        if (loadState == LoadState.REQUEST_CACHE || loadState == LoadState.WAIT_FOR_DOWNLOAD) {
            if (videoUrl == null) {
                setLoadState(LoadState.EMPTY);
            } else if(DeviceUtils.isNetworkUrl(videoUrl)) {
                // Same request shape as the cache lookup but without withDiskCacheEnabled; the
                // switch to LOADING happens in handleDownloadStarted, not here.
                LocalCacheRequest.Builder builder = new LocalCacheRequest.Builder(videoUrl);
                builder.withExpireTime(CacheType.HALF_MONTH.getValidtime());
                builder.withMode(DownloadResult.RESULT_FILE_PATH);
                loadingDownload = builder.build();
                PhotoDownloader.getInstance().startDownload(loadingDownload, downloadListener);
            } else {
                setLoadState(LoadState.SUCCEED);
                videoPlayer.setVideoPath(videoUrl);
                playOrWait();
            }
        }
    }

    protected void handleDownloadStarted(PhotoRequest request) {
        // Requests are matched by reference, so callbacks for a request that has since been
        // replaced or cleared are ignored.
        if (request == cacheDownload) {
            setLoadState(LoadState.REQUEST_CACHE);
        } else if (request == loadingDownload) {
            setLoadState(LoadState.LOADING);
        }
    }

    protected void handleDownloadCanceled(PhotoRequest photoRequest) {
    }

    protected void handleDownloadProgress(PhotoRequest request, int progress, int total) {
        // total > 0 rules out a division by zero when the length is unknown. Multiplying by 100L
        // keeps the arithmetic in long: for 30,000,000 of 120,000,000 bytes, 3,000,000,000 /
        // 120,000,000 = 25, whereas int arithmetic would overflow once progress passes about 21.4
        // million.
        if (request == loadingDownload && total > 0) {
            setProgress((int) (progress * 100L / total));
        }
    }

    protected void handleDownloadFailed(PhotoRequest request, DownloadResult downloadResult) {
        // On a cache miss the state is still REQUEST_CACHE, which lets startDownload's guard pass;
        // otherwise the view waits for a tap or a start call.
        if (request == cacheDownload) {
            cacheDownload = null;
            if(shouldDownload()) {
                startDownload();
            } else {
                // 不满足下载条件时等待下载
                setLoadState(LoadState.WAIT_FOR_DOWNLOAD);
            }
        } else if (request == loadingDownload) {
            // FAILED sets the click mode to CLICK_TO_DOWNLOAD, so a tap retries the download.
            setLoadState(LoadState.FAILED);
            loadingDownload = null;
        }
    }

    protected void handleDownloadSucceed(PhotoRequest request, DownloadResult downloadResult) {
        // Success is handled the same way for the cache lookup and the download; a null or
        // unsuccessful result leaves the state unchanged.
        if(downloadResult != null && downloadResult.isSuccess()) {
            setLoadState(LoadState.SUCCEED);
            videoPlayer.setVideoPath(downloadResult.getPath());
            playOrWait();
            loadingDownload = null;
            cacheDownload = null;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Storing a listener switches to CLICK_LISTENER at once, but the next state change may set
        // another mode; entering PLAYING always restores CLICK_LISTENER.
        clickMode = CLICK_LISTENER;
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (clickMode) {
            case CLICK_WHEN_LOADING:
                if (loadingClickListener!=null) {
                    loadingClickListener.onClick(v);
                }
                break;
            case CLICK_TO_DOWNLOAD:
                // The field is set directly, not through setLoadState, so that startDownload's
                // guard passes, for example when retrying from FAILED; the overlay changes once
                // the downloader reports that the download started.
                loadState = LoadState.WAIT_FOR_DOWNLOAD;
                startDownload();
                break;
            case CLICK_TO_PLAY:
                startPlayback();
                break;
            case CLICK_LISTENER:
                if(clickListener!=null){
                    clickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * 中断视频下载
     */
    private boolean discardLoading() {
        // Both request fields are passed to cancelDownload, but only while a download or cache
        // lookup is in progress; reset calls this before it changes the state.
        Log2.debug(TAG,"view:"+hashCode()+"loadState="+loadState+" discard url="+videoUrl);
        if (videoUrl!=null && (loadState==LoadState.LOADING || loadState==LoadState.REQUEST_CACHE)) {
            Log2.debug(TAG,"discard loading, url="+videoUrl);
            PhotoDownloader.getInstance().cancelDownload(loadingDownload,downloadListener);
            PhotoDownloader.getInstance().cancelDownload(cacheDownload,downloadListener);
        }
        return true;
    }

    private void setProgress(int progress) {
        loadingView.setProgress(progress);
    }

    public void setStrategy(Strategy st) {
        strategy = st;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Records that the player is prepared, so the start methods can hide the preview
        // immediately, then forwards the event to the user's listener.
        prepared=true;
        if(preparedListener!=null){
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log2.debug(TAG, "onInfo, what = "+what+" extra="+extra);
        // The preview stays up and the play timer waits until the first frame is drawn.
        if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {// 开始渲染
            // rendering is recorded in any state, but the preview is hidden and the timer started
            // only when the view is PLAYING; returning false reports the info as not handled.
            rendering=true;
            if (loadState == LoadState.PLAYING) {
                previewView.setVisibility(View.GONE);
                playStartTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Looping is done by hand: the player is restarted if it has stopped and then rewound to
        // 0; playStartTime is kept, so the reported time spans all loops.
        if (looping) {
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
            videoPlayer.seekTo(0);
        } else if(completionListener!=null){
            completionListener.onCompletion(mp);
        }
    }

    /**
     * Central state switch. SUCCEED, EMPTY and DETACHED_FROM_WINDOW have no case, so for them only
     * the field changes, and the click mode and overlay keep their previous values.
     */
    protected void setLoadState(LoadState state) {
        loadState = state;
        //设置点击的行为、loading显示
        switch (loadState) {
            case IDLE:
                loadingView.setState(-1);
                previewView.setVisibility(View.VISIBLE);
                break;
            case WAIT_FOR_DOWNLOAD:
                clickMode = CLICK_TO_DOWNLOAD;
                loadingView.setState(0);
                previewView.setVisibility(View.VISIBLE);
                break;
            case REQUEST_CACHE:
                // Only the click mode changes; the overlay and the preview keep whatever the
                // previous state set.
                clickMode = CLICK_WHEN_LOADING;
                break;
            case LOADING:
                loadingView.setProgress(0);
                clickMode = CLICK_WHEN_LOADING;
                loadingView.setState(1);
                break;
            case FAILED:
                clickMode = CLICK_TO_DOWNLOAD;
                loadingView.setState(4);
                // The preview is hidden after a failure unless its image has loaded, so the
                // failure overlay shows over the background color rather than over an empty image.
                if(previewView.getDataRequireState()!=DataRequireState.SUCCEED) {
                    previewView.setVisibility(View.GONE);
                }
                break;
            case WAIT_FOR_PLAY:
                clickMode = CLICK_TO_PLAY;
                loadingView.setState(2);
                break;
            case PLAYING:
                clickMode = CLICK_LISTENER;
                // Fires on every entry into PLAYING, including resumes after a pause or a wait.
                if (playStartListener!=null) {
                    playStartListener.onPlayStart(videoUrl);
                }
                loadingView.setState(3);
                break;
        }
    }

    /**
     * Read in onCompletion, so the change takes effect when the current run ends.
     */
    public void setLooping(boolean loop) {
        looping = loop;
    }

    /**
     * Stored for later and applied to the player at once.
     */
    public void setMute(boolean mut) {
        muted=mut;
        if (videoPlayer!=null) {
            videoPlayer.setMute(mut);
        }
    }

    /**
     * The player is created in the constructor, so both the player and the preview are updated
     * whenever this is called after construction.
     */
    public void setVideoScaleType(VideoScaleType type) {
        scaleType = type;
        if (videoPlayer!=null) {
            videoPlayer.setVideoScaleType(type);
            previewView.setVideoScaleType(type);
        }
    }

    /**
     * Updates only the overlay; the watermark field read at construction is left as it was.
     */
    public void setWatermark(int resId){
        loadingView.setWatermark(resId);
    }

    /**
     * 根据当前strategy开始播放
     */
    private void playOrWait() {
        if (shouldAutoPlay()) {
            // 根据strategy播放视频
            videoPlayer.start();
            setLoadState(LoadState.PLAYING);

        } else {
            // The preview is shown here explicitly, because the WAIT_FOR_PLAY case in setLoadState
            // does not touch it.
            setLoadState(LoadState.WAIT_FOR_PLAY);
            previewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求下载并播放
     */
    public void requestAndStartPlay() {
        Log2.debug(TAG, "requireAndStartPlay. view:"+hashCode()+"loadState:"+loadState+" url:"+videoUrl);
        // The flag is set before anything else, so a cache lookup still running will go on to
        // download and autoplay when it misses, even under TRIGGER_PROGRAMMATICALLY; in states
        // other than the two checked below, setting the flag is the only effect.
        playRequested=true;
        if (loadState == LoadState.WAIT_FOR_DOWNLOAD) {
            startDownload();
        } else if (loadState ==LoadState.WAIT_FOR_PLAY) {
            startPlayback();
        }
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        Log2.debug(TAG, "start. view:"+hashCode()+" url:"+videoUrl);
        playRequested=true;
        // Does nothing while already PLAYING. If the player is prepared, the preview is hidden
        // now; otherwise resume is called and onInfo hides the preview on the first frame. The
        // timer starts now only if a frame has already rendered.
        if (loadState != LoadState.PLAYING) {
            if (prepared) {
                previewView.setVisibility(View.GONE);
            } else {
                videoPlayer.resume();
            }
            if (rendering) {
                playStartTime = System.currentTimeMillis();
            }
            // Rewinds to 0, so this always starts from the beginning, unlike startPlayIfWaiting.
            videoPlayer.seekTo(0);
            setLoadState(LoadState.PLAYING);
            videoPlayer.start();
        }
    }

    /**
     * 等待播放时开始播放
     */
    public void startPlayIfWaiting() {
        Log2.debug(TAG, "start. view:"+hashCode()+" url:"+videoUrl);
        playRequested=true;
        // Acts only from WAIT_FOR_PLAY and does not seek, so a paused video continues from where
        // it stopped.
        if (loadState ==LoadState.WAIT_FOR_PLAY) {
            if (prepared) {
                previewView.setVisibility(View.GONE);
            } else {
                videoPlayer.resume();
            }
            if (rendering) {
                playStartTime = System.currentTimeMillis();
            }
            setLoadState(LoadState.PLAYING);
            videoPlayer.start();
        }
    }

    /**
     * pause视频
     */
    public void pause() {
        // The flag is cleared even when the view is not playing, so later autoplay decisions fall
        // back to the strategy; the preview is left as it is, so the paused frame stays visible.
        playRequested=false;
        reportPlayDuration();
        if (loadState == LoadState.PLAYING) {
            videoPlayer.pause();
            setLoadState(LoadState.WAIT_FOR_PLAY);
        }
    }

    /**
     * 停止视频状态，包括停止播放等，重置LoadState
     */
    public void reset() {
        playRequested = false;
        // The duration is reported before the timer is cleared, otherwise the interval would be
        // lost.
        reportPlayDuration();
        playStartTime = -1;
        rendering=false;
        discardLoading();
        // An interrupted download returns to WAIT_FOR_DOWNLOAD, so a tap or requestAndStartPlay
        // can start it again; a played or waiting video releases the player and shows the preview.
        // Other states keep their value, and prepared is cleared in every case.
        if (loadState == LoadState.LOADING || loadState == LoadState.REQUEST_CACHE) {//下载视频期间
            setLoadState(LoadState.WAIT_FOR_DOWNLOAD);
        } else if (loadState == LoadState.PLAYING || loadState == LoadState.WAIT_FOR_PLAY) {//设置视频
            videoPlayer.release();
            setLoadState(LoadState.WAIT_FOR_PLAY);
            previewView.setVisibility(View.VISIBLE);
        }

        prepared=false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, a player still in playback state only needs playOrWait; otherwise
        // setVideo reloads from the saved URLs. Since reset cleared playRequested, resuming then
        // depends on the strategy and autoPlay. With no saved video URL, setVideo does nothing and
        // the state stays DETACHED_FROM_WINDOW.
        if (loadState ==LoadState.DETACHED_FROM_WINDOW) {
            if (videoPlayer.isInPlaybackState())  {
                playOrWait();
            } else {
                setVideo(videoUrl, imageUrl, videoId);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // reset runs before the state is overwritten, because it branches on the current state.
        reset();
        setLoadState(LoadState.DETACHED_FROM_WINDOW);
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Goes straight to the player; this view keeps no reference to it.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        videoPlayer.setOnErrorListener(l);
    }

    public void setOnPlayStartListener(PlayStartListener l){ playStartListener=l; }

    public void setOnClickWhenLoadingListener(OnClickListener loadingClickListener) {
        this.loadingClickListener = loadingClickListener;
    }

    public void seekTo(int pos){
        videoPlayer.seekTo(pos);
    }

    private TextureView.SurfaceTextureListener textureListener=new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            // Playback is restarted when a surface arrives while the view is PLAYING, which covers
            // a start made before the surface existed or a surface that was recreated.
            if (loadState==LoadState.PLAYING) {
                videoPlayer.start();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
            // The preview covers the area while no surface exists; per the TextureView contract,
            // returning false leaves the release of the SurfaceTexture to the listener side rather
            // than to the TextureView.
            if (previewView!=null) {
                previewView.setVisibility(View.VISIBLE);
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture st) {
        }
    };

    public void setVideoSize(int width, int height) {
        if(videoPlayer != null){
            // Only the player gets the fixed size; the preview and the overlay stay match_parent.
            videoPlayer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }
    public void setAutoPlay(boolean autoPlay) {
        // With false, the autoplay strategies wait for a tap or a start call unless playRequested
        // is set; the same value toggles the player's keep-screen-on behaviour.
        this.autoPlay = autoPlay;
        videoPlayer.setScreenOnEnabled(autoPlay);
    }

    public static interface PlayStartListener {
        void onPlayStart(String url);
    }

    private void reportPlayDuration() {
        // Sends a report only while a timer is running and a video id is set; with an empty id the
        // timer is kept rather than cleared.
        if(playStartTime>0&& !TextUtils.isEmpty(videoId)){
            long ts=System.currentTimeMillis()-playStartTime;
            if(ts>0){
                try{
                    List<String> params = new ArrayList<>();
                    params.add("videoid");
                    params.add(videoId);
                    if(!TextUtils.isEmpty(videoSource)){
                        params.add("source");
                        params.add(videoSource);
                    }
                    // Rounds up to whole seconds: 2,300 ms gives 2.3, which becomes 3, and even 1
                    // ms reports 1.
                    int duration= (int) Math.ceil(ts/1000.0);
                    params.add("duration");
                    params.add(String.valueOf(duration));
                    // The list alternates keys and values and is passed as a flat array; no
                    // response handler is given, and any exception is printed and swallowed.
                    MapiRequest mapiRequest = MapiRequestFactory.mapiPost("http://mapi.videoapp.example/mapi/uservideo/addvideoplay.bin",
                            params.toArray(new String[params.size()]));
                    mapiService.exec(mapiRequest,null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Cleared after every report attempt, so the same interval is never reported twice.
            playStartTime=-1;
        }
    }
}
