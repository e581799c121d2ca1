/*
 * Plays a video from a path through a MediaPlayer onto the base view's surface texture, with
 * muting, looping, an optional A-B range, progress reports and seeks that can wait until the
 * player is ready. setPlayVideoPath reads width, height and rotation from the file's metadata, and
 * updateVideoLayout uses them to fit the display size once the surface is ready. play waits for
 * onSurfaceReady, then builds and prepares a player asynchronously; onPrepared runs queued
 * actions, restores a saved position, seeks to the A-B start or starts playback. After each start
 * and each unhandled seek, a CountDownTimer reports progress, fires enter animations near dividers
 * and ends or loops the range. playerStatus, seekState and seekHandled are shared between the
 * public methods and the player callbacks.
 */
package com.dianping.video.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.dianping.video.util.VideoUtils;
import com.dianping.video.videofilter.gpuimage.Rotation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Must receive onSurfaceReady before any player is created; until then play only records the
 * request.
 */
public class DPVideoPlayView extends DPVideoBaseView {

    private static final String TAG = "DPVideoPlayView";

    /**
     * onProgress gets the fraction of the current range played, from the timer; onPlayCompleted
     * fires on natural completion or at the end of an A-B range.
     */
    public interface PlayerStatusListener {
        void onProgress(float percent);

        void onError(int what, int extra);

        void onPlayCompleted();

        void onPlayStart();
    }

    /**
     * Asked once when a seek completes; returning true leaves the player where it is, with no
     * auto-start and no new progress timer.
     */
    public interface SeekCallback{
        boolean isSeekHandled();
    }

    //播放状态
    public static final int STATE_PREPARED = 0;
    /**
     * Player lifecycle values held in playerStatus; seek progress is tracked separately in
     * seekState.
     */
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_STOPPED = 5;

    public static final int SEEK_REQUESTED = 6;
    public static final int SEEK_COMPLETED = 7;
    public static final int SEEK_ERROR = 8;

    /**
     * Starts at 0, which equals STATE_PREPARED, even before any player exists.
     */
    private int playerStatus;
    /**
     * 视频片段切换边界的允许误差
     */
    private static final int DIVIDER_RANGE = 100;

    private String mPlayVideoPath;
    private MediaPlayer mediaPlayer;
    /**
     * Replaced by createAbRepeatTimer on each start or unhandled seek, and cancelled by
     * pausePlayback.
     */
    private CountDownTimer abRepeatTimer;

    private PlayerStatusListener statusListener;

    private boolean videoEnterAniEnabled = false;

    private boolean muted; //是否静音

    private boolean looping; //是否循环播放

    private boolean abRepeatActive; //是否在abRepeat重复播放

    private boolean abRepeatSet; // true once setABRepeating has stored a valid range

    private boolean seekHandled = false; // 由SeekCallback的结果设置，为true时seek完成后不自动开始播放

    private boolean restorePosition = true; //是否每次播放都继续上次停止时的位置

    private boolean playWhenReady;

    private int seekState = SEEK_COMPLETED;

    /**
     * Both stay -1 until setABRepeating accepts a range; when no range is active,
     * createAbRepeatTimer overwrites them with 0 and the duration.
     */
    private int abRepeatStart = -1;

    private int abRepeatEnd = -1;

    private int videoWidth = -1;

    private int videoHeight = -1;

    private int progressInterval = 100;

    /**
     * Written by onPause, consumed and reset to -1 by onPrepared when restorePosition is set, and
     * cleared by seekToWhenReady so it cannot compete with a queued seek.
     */
    private int savedPosition = -1;

    /**
     * Set only by onSurfaceReady; play returns early while it is false.
     */
    private boolean viewReady;

    private SeekCallback pendingSeekCallback;

    private boolean square;

    private List<Integer> videoDividers = new ArrayList<>();

    /**
     * Drained in onPrepared in place of position restore or auto-start, and cleared on a player
     * error.
     */
    private Queue<Runnable> pendingActions = new LinkedList<Runnable>();

    public DPVideoPlayView(Context context) {
        super(context);
    }

    public DPVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The position must be read before releasePlayer, because getCurrentPosition returns 0 once
     * mediaPlayer is null.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        savedPosition = getCurrentPosition();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public void setRestorePosition(boolean restorePosition) {
        this.restorePosition = restorePosition;
    }

    /**
     * An empty path is ignored and keeps the previous one. Metadata failures are only printed, and
     * rotation values other than 0, 90, 180 and 270 leave rotation unchanged. A running player is
     * not restarted.
     */
    public void setPlayVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mPlayVideoPath = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);

            String rotateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (!TextUtils.isEmpty(widthStr)) {
                videoWidth = Integer.parseInt(widthStr);
            }
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(heightStr)) {
                videoHeight = Integer.parseInt(heightStr);
            }
            if (!TextUtils.isEmpty(rotateStr)) {
                if (rotateStr.equals("90")) {
                    rotation = Rotation.ROTATION_90;
                } else if (rotateStr.equals("270")) {
                    rotation = Rotation.ROTATION_270;
                } else if (rotateStr.equals("180")) {
                    rotation = Rotation.ROTATION_180;
                } else if (rotateStr.equals("0")) {
                    rotation = Rotation.NORMAL;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            VideoUtils.release(retriever);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Returns true only for a valid range that differs from the stored one: (0, 5000) twice gives
     * true then false, (3000, 1000) is rejected, and start equal to end is accepted.
     */
    public boolean setABRepeating(int start, int end) {
        boolean changed = false;
        if (start < 0 || start > end) {
            Log.w(TAG, "Invalid setABRepeating parameters!");
        } else {
            if (start != abRepeatStart || end != abRepeatEnd) {
                changed = true;
            }
            abRepeatStart = start;
            abRepeatEnd = end;
            abRepeatSet = true;
        }
        return changed;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * While playing, it seeks to the new start; seekHandled is false, so onSeekComplete keeps
     * playing and rebuilds the timer. The completion listener is removed because the timer now
     * ends the range. When not playing, a full release and replay lets onPrepared apply the range.
     */
    public void applyABRepeat(int start, int end) {
        if (setABRepeating(start, end)) {
            if (isPlaying()) {
                if (abRepeatStart >= 0) {
                    abRepeatActive = true;
                    mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                    seekHandled = false;
                    mediaPlayer.seekTo(abRepeatStart);
                    mediaPlayer.setOnCompletionListener(null);
                }
            } else {
                releasePlayer();
                play();
            }
        }
    }

    /**
     * Non-positive values are ignored; a new value applies from the next timer that is created.
     */
    public void setRequestProgressInterval(int intervalMs) {
        if (intervalMs > 0) {
            progressInterval = intervalMs;
        }
    }

    /**
     * Does nothing while preparing or playing, or with no path. A missing player is built and
     * prepared; an existing paused or held player is started directly.
     */
    public void play() {
        onStartPlay();
        if (!viewReady) {
            playWhenReady = true;
            return;
        }
        if (playerStatus != STATE_PREPARING && playerStatus != STATE_PLAYING && !TextUtils.isEmpty(mPlayVideoPath)) {
            playerStatus = STATE_PREPARING;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                if (muted) {
                    mediaPlayer.setVolume(0, 0);
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Without looping, playback pauses at the end and the player is kept. With
                    // looping, it seeks to 0 and starts again at once.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (null != statusListener) {
                            statusListener.onPlayCompleted();
                        }
                        if (!looping) {
                            pausePlayback();
                        } else {
                            seekHandled = false;
                            mediaPlayer.seekTo(0);
                            mediaPlayer.start();
                        }
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // Decides in order: queued actions, then saved-position restore, then normal
                    // start. The restore callback returns true, so the player stays at that
                    // position with status STATE_PREPARED until the next play call starts it.
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        playerStatus = STATE_PREPARED;
                        mp.setOnSeekCompleteListener(seekCompleteListener);
                        // Seeking to abRepeatStart with seekHandled false lets onSeekComplete
                        // start playback and create the timer.
                        if (abRepeatSet && abRepeatStart >= 0) {
                            abRepeatActive = true;
                            seekHandled = false;
                            if (!pendingActions.isEmpty()) {
                                runPendingActions();
                            } else if (restorePosition && savedPosition >= 0) {
                                seekToPosition(savedPosition, new SeekCallback(){
                                    @Override
                                    public boolean isSeekHandled() {
                                        //返回true时seek完成后不自动开始播放
                                        return true;
                                    }
                                });
                                savedPosition = -1;
                            } else {
                                mp.seekTo(abRepeatStart);
                            }
                            mp.setOnCompletionListener(null);
                        } else {
                            abRepeatActive = false;
                            if (!pendingActions.isEmpty()) {
                                runPendingActions();
                            } else if (restorePosition && savedPosition >= 0) {
                                seekToPosition(savedPosition, new SeekCallback(){
                                    @Override
                                    public boolean isSeekHandled() {
                                        //返回true时seek完成后不自动开始播放
                                        return true;
                                    }
                                });
                                savedPosition = -1;
                            } else {
                                //开始视频播放
                                mp.start();
                                if (null != statusListener) {
                                    statusListener.onPlayStart();
                                }
                                playerStatus = STATE_PLAYING;
                                try {
                                    createAbRepeatTimer().start();
                                } catch (RuntimeException ex) {
                                    Log.d(TAG, "ABRepeatingCountDownTimer start fail");
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    // Returning false lets MediaPlayer go on to call the completion listener if
                    // one is set. Clearing the queue stops queued seeks from running after the
                    // failure.
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        playerStatus = STATE_ERROR;
                        seekState = SEEK_ERROR;
                        synchronized (pendingActions) {
                            pendingActions.clear();
                        }
                        if (null != statusListener) {
                            statusListener.onError(what, extra);
                        }
                        Log.d(TAG, " on error what=" + what + " extra=" + extra);
                        return false;
                    }
                });
                // Reached only after onSurfaceReady has set viewReady.
                Surface surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
                surface.release();
                try {
                    // On failure the player is dropped and the status becomes STATE_ERROR, which
                    // play does not skip, so a later play builds a new player.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mPlayVideoPath);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playerStatus = STATE_ERROR;
                    seekState = SEEK_ERROR;
                }
            } else {
                // The status and onPlayStart are set before start is attempted. If start throws,
                // restartPlayback sees the player as not playing and rebuilds it, provided the
                // surface is ready.
                playerStatus = STATE_PLAYING;
                if (null != statusListener) {
                    statusListener.onPlayStart();
                }
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    this.restartPlayback();
                    return;
                }
                try {
                    createAbRepeatTimer().start();
                } catch (RuntimeException ex) {
                    Log.d(TAG, "ABRepeatingCountDownTimer start fail");
                    ex.printStackTrace();
                }
            }
            Log.d(TAG, " play video");
        }
    }

    /**
     * Listeners are detached first so no callback runs during teardown. The timer is not cancelled
     * here; its next tick finds mediaPlayer null and cancels itself.
     */
    public synchronized void releasePlayer() {
        onStopPlay();
        if (mediaPlayer != null) {
            playerStatus = STATE_STOPPED;
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            Log.d(TAG, " stop video");
        }
    }

    /**
     * Acts only from STATE_PLAYING, so it does nothing while preparing or after an error.
     */
    public void pausePlayback() {
        if (playerStatus == STATE_PLAYING) {
            onStopPlay();
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playerStatus = STATE_PAUSED;
            }
            if (abRepeatTimer != null) {
                abRepeatTimer.cancel();
                abRepeatTimer = null;
            }
            Log.d(TAG, " pause video");
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Does nothing until the base surface is ready. While playing, it seeks to 0, or to the A-B
     * start when a range is active; otherwise the player is rebuilt through prepare.
     */
    public void restartPlayback() {
        if (surfaceReady) {
            if (isPlaying()) {
                int startPos = 0;
                if (abRepeatActive) {
                    startPos = abRepeatStart;
                }
                Log.d(TAG, "startPos:" + startPos);
                seekHandled = false;
                mediaPlayer.seekTo(startPos);
            } else {
                Log.d(TAG, "stopVideo and playVideo");
                releasePlayer();
                play();
            }
            Log.d(TAG, " restart video");
        }
    }

    /**
     * On API 26 and later, SEEK_CLOSEST lands on the exact requested frame. The callback is stored
     * before seeking so onSeekComplete can consult it. With a null callback, seekHandled keeps its
     * value from the previous seek. This method does not set SEEK_REQUESTED.
     */
    public void seekToPosition(int msec, SeekCallback callback) {
        // Negative positions, the error state and a missing player mark the seek failed.
        if (msec < 0 || playerStatus == STATE_ERROR || mediaPlayer == null) {
            seekState = SEEK_ERROR;
            return;
        }
        pendingSeekCallback = callback;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(msec);
            }
            Log.d(TAG, " seekto msec=" + msec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            seekState = SEEK_ERROR;
        }

    }


    public void setPlayerStatusListener(PlayerStatusListener listener) {
        statusListener = listener;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public int getPlayVideoWidth() {
        return videoWidth;
    }

    public int getPlayVideoHeight() {
        return videoHeight;
    }

    @Override
    protected int getVideoWidth() {
        return videoWidth;
    }

    @Override
    protected int getVideoHeight() {
        return videoHeight;
    }

    /**
     * playWhenReady is not cleared, so it stays set after the deferred play runs.
     */
    @Override
    protected void onSurfaceReady() {
        viewReady = true;
        updateVideoLayout();
        if (playWhenReady) {
            play();
        }
    }

    /**
     * Needs a live mediaPlayer for getDuration; callers catch RuntimeException from start. An
     * active range's end is clamped: 12000 with a 10000 ms duration becomes 10000. Otherwise the
     * range becomes the whole video. The countdown lasts end minus position, so end 10000 at
     * position 4000 gives 6000 ms, ticking every progressInterval.
     */
    private CountDownTimer createAbRepeatTimer() {
        if (abRepeatTimer != null) {
            abRepeatTimer.cancel();
            abRepeatTimer = null;
        }
        if (abRepeatActive) {
            abRepeatEnd = (abRepeatEnd <= mediaPlayer.getDuration()) ? abRepeatEnd : mediaPlayer.getDuration();
        } else {
            abRepeatEnd = mediaPlayer.getDuration();
            abRepeatStart = 0;
        }
        int countDownInterval = abRepeatEnd - getCurrentPosition();
        abRepeatTimer = new CountDownTimer(countDownInterval, progressInterval) {

            // When playback reaches the end before the countdown does, the tick reports 1, cancels
            // and calls onFinish itself. For progress, start 2000, end 6000 and position 3000 give
            // 0.25. A position before the start lowers the start to that position, so the fraction
            // does not go negative.
            @Override
            public void onTick(long millisUntilFinished) {
                if (mediaPlayer == null) {
                    Log.d(TAG, " mediaplayer has been destoryed, cancel countdown timer");
                    cancel();
                } else if (mediaPlayer.getCurrentPosition() >= abRepeatEnd) {
                    if (null != statusListener) {
                        statusListener.onProgress(1);
                    }
                    cancel();
                    onFinish();
                }
                if (statusListener != null && playerStatus == STATE_PLAYING) {
                    if (getCurrentPosition() < abRepeatStart) {
                        abRepeatStart = getCurrentPosition();
                    }
                    statusListener.onProgress(((float) (getCurrentPosition() - abRepeatStart)) / (abRepeatEnd - abRepeatStart));

                }
                if (videoEnterAniEnabled) { //need video enter animation
                    int cp = getCurrentPosition();
                    for (Integer t : videoDividers) {
                        if (cp >= t && cp < (t + DIVIDER_RANGE)) {
                            startEnterAnimation(0.0f, 1.0f, 1000);
                            break;
                        }
                    }
                }
            }

            // Progress 1 is always reported. onPlayCompleted fires here only for an active range,
            // because natural completion is handled by the completion listener. A looping range
            // seeks back, and onSeekComplete then rebuilds the timer; a non-looping range releases
            // the player.
            @Override
            public void onFinish() {
                if (looping && abRepeatActive && mediaPlayer != null) {
                    seekHandled = false;
                    mediaPlayer.seekTo(abRepeatStart);
                }
                if (null != statusListener) {
                    statusListener.onProgress(1);
                }
                if (abRepeatActive && null != statusListener) {
                    statusListener.onPlayCompleted();
                }
                if (abRepeatActive && !looping) {
                    releasePlayer();
                }
                Log.d(TAG, " countdown timer finish");
            }
        };
        return abRepeatTimer;
    }

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        // invokeSeekCallback sets seekHandled before it is tested. An unhandled seek starts
        // playback if stopped and always rebuilds the timer from the new position.
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            seekState = SEEK_COMPLETED;
            invokeSeekCallback();
            if (seekHandled) {
                Log.d(TAG, " seek complete and return");
                return;
            }
            if (!isPlaying()) {
                mp.start();
                playerStatus = STATE_PLAYING;
                if (null != statusListener) {
                    statusListener.onPlayStart();
                }
                Log.d(TAG, " seek complete and start play");
            } else {
                Log.d(TAG, " seek complete and keep playing");
            }
            try {
                createAbRepeatTimer().start();
            } catch (RuntimeException ex) {
                Log.d(TAG, "ABRepeatingCountDownTimer start fail");
                ex.printStackTrace();
            }
        }
    };


    /**
     * Fits the video into the view's measured area.
     */
    private void updateVideoLayout() {
        // Waits until the metadata has given both sizes. For a 1080x1920 view and 1920x1080 video,
        // the video ratio 1.78 exceeds 0.5625, so the display is 1080 wide and
        // (int)(1080*0.5625+0.5) = 608 high. Rotated by 90, the sides swap, the ratios match and
        // the display is 1080x1920. The context must be an Activity for the layout request to
        // post.
        if (videoWidth < 0 || videoHeight < 0) {
            return;
        }
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        if (square) {
            int minSide = viewWidth < viewHeight ? viewWidth : viewHeight;
            displayWidth = minSide;
            displayHeight = minSide;
        } else {
            int mWidth = videoWidth;
            int mHeight = videoHeight;
            if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                mWidth = videoHeight;
                mHeight = videoWidth;
            }
            float viewParam = viewWidth * 1.0f / viewHeight;
            float videoParam = mWidth * 1.0f / mHeight;
            if (videoParam > viewParam) {
                displayWidth = viewWidth;
                displayHeight = (int)(viewWidth * (1.0f * mHeight / mWidth) + 0.5f);
            } else {
                displayHeight = viewHeight;
                displayWidth = (int)(viewHeight * (1.0f * mWidth / mHeight) + 0.5f);
            }
        }
        ((Activity) getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DPVideoPlayView.this.requestLayout();
            }
        });
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * The action runs at the next onPrepared, not immediately, even if the player is already
     * prepared.
     */
    public void enqueueAction(Runnable runnable) {
        synchronized (pendingActions) {
            pendingActions.add(runnable);
        }
    }

    /**
     * Runs actions in FIFO order while holding the queue lock, so an enqueue from another thread
     * waits until the drain ends.
     */
    public void runPendingActions() {
        if (!pendingActions.isEmpty()) {
            synchronized (pendingActions) {
                while (!pendingActions.isEmpty()) {
                    Runnable r = pendingActions.poll();
                    r.run();
                }
            }
        }
    }

    /**
     * While a seek is requested further requests are dropped; onSeekComplete, onError or a seek
     * that cannot start resets seekState.
     */
    public void seekToWhenReady(final int position, final SeekCallback callback) {
        // A prepared, playing or paused player seeks at once. In the error or stopped state the
        // seek is queued and play is called, so onPrepared runs it. While preparing, the request
        // fails with SEEK_ERROR.
        if (seekState == SEEK_REQUESTED) {
            return;
        }
        seekState = SEEK_REQUESTED;
        if (playerStatus == STATE_PREPARED || playerStatus == STATE_PLAYING || playerStatus == STATE_PAUSED) {
            seekToPosition(position, callback);
        } else if (playerStatus == STATE_ERROR || playerStatus == STATE_STOPPED) {
            if (playerStatus == STATE_ERROR) {
                releasePlayer();
            }
            savedPosition = -1;
            enqueueAction(new Runnable() {
                @Override
                public void run() {
                    seekToPosition(position, callback);
                }
            });
            play();
        } else {
            seekState = SEEK_ERROR;
        }
    }

    /**
     * One-shot: the callback is cleared after it is asked. onSeekComplete reads seekHandled and
     * ignores the return value.
     */
    private boolean invokeSeekCallback() {
        boolean result = false;
        if (pendingSeekCallback != null) {
            synchronized (pendingSeekCallback) {
                if (pendingSeekCallback != null) {
                    result = pendingSeekCallback.isSeekHandled();
                    seekHandled = result;
                }
            }
        }
        pendingSeekCallback = null;
        return result;
    }

    /**
     * Dividers are checked only while this is set, on each timer tick.
     */
    public void setNeedVideoEnterAni(boolean needVideoEnterAni) {
        this.videoEnterAniEnabled = needVideoEnterAni;
    }

    /**
     * Positions are in milliseconds, and duplicates are kept.
     */
    public void addVideoDivider(int divider) {
        videoDividers.add(divider);
    }

    /**
     * Returns the live list, so a caller's changes affect later tick checks.
     */
    public List<Integer> getVideoDividers() {
        return videoDividers;
    }

}
