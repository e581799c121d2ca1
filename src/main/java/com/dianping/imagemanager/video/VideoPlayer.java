/*
 * Plays one video path in a FrameLayout through an Android MediaPlayer drawing onto a TextureView
 * that the view creates itself. currentState tracks the player through idle, preparing, prepared,
 * playing, paused, completed and error, while targetState keeps what callers asked for, so a start
 * or seekTo issued before preparation is applied in the prepared callback. A player is opened only
 * when both a path and a surface texture exist, so setVideoPath, resume and the texture-available
 * callback all lead to openVideo. A static set shared by all instances decides audio focus, and an
 * optional A-B repeat chains a CountDownTimer with seeks back to its start.
 */
package com.dianping.imagemanager.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.widget.FrameLayout;

import com.dianping.imagemanager.utils.LogUtils2;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class VideoPlayer extends FrameLayout implements MediaController {
	private String logTag = "VideoPlayer";

	private int bufferPercent;

	private int audioSessionId;

	static final int STATE_READY = 2;
	/**
	 * Only ERROR, IDLE and PREPARING fall outside isInPlaybackState; PREPARED, PLAYING, PAUSED and
	 * COMPLETED let start, pause, seekTo and the getters reach the MediaPlayer directly.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	private int currentState = STATE_IDLE;
	/**
	 * What callers last requested; onPrepared starts playback when it is PLAYING, and
	 * releaseMediaPlayer(false) keeps it across a reopen so a pending start survives.
	 */
	private int targetState = STATE_IDLE;

	/**
	 * Keep the audio focus while muted
	 */
	private boolean keepAudioFocus = false;

	/**
	 * Wraps surfaceTexture; created once in openVideo, reused by every later player, and released
	 * only by releaseSurface.
	 */
	private Surface surface = null;
	/**
	 * The texture from the first availability callback; it is kept across detach and reattached
	 * later, which is why onSurfaceTextureDestroyed returns false while it is held.
	 */
	private SurfaceTexture surfaceTexture = null;
	private TextureView textureView = null;
	private MediaPlayer mediaPlayer = null;

	/**
	 * Video size in pixels, 0 until the player reports it; a zero side skips the texture
	 * transform.
	 */
	private int videoWidth;
	private int videoHeight;

	/**
	 * Record the play position index before the surfaceTexture has destroyed.
	 * Call {@link #getCurrentPositionOrSaved(boolean)} to get the value
	 */
	private int savedSurfacePosition = 0;

	private VideoScaleType scaleType = VideoScaleType.FIT_CENTER;

	private String videoPath;

	/**
	 * -1 means no pending seek; onPrepared applies any value of 0 or more.
	 */
	private int seekWhenPrepared; // recording the seek position while
									// preparing

	private boolean looping = true;

	/**
	 * Players start muted, so a new player is not added to activePlayers and requests no audio
	 * focus until unmuted.
	 */
	private boolean muted = true;

	private boolean keepScreenOn = true;

	/**
	 * A-B循环
	 * 
	 * */
	private volatile boolean abRepeating = false;
	/**
	 * Repeat bounds in milliseconds; abEnd may be lowered to the duration when a timer is built.
	 */
	private int abStart = 0;
	private int abEnd = 0;
	CountDownTimer abRepeatTimer;

	private OnVideoSizeChangedListener videoSizeListener;
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnSeekCompleteListener seekCompleteListener;
	private SurfaceTextureListener surfaceTextureListener;

	private Rect viewRect = new Rect();
	/**
	 * Where the video appears inside this view: the view bounds mapped through the current texture
	 * transform.
	 */
	private Rect videoDisplayRect = new Rect();

	private RectF viewRectF = new RectF();
	private RectF videoRectF = new RectF();

	public VideoPlayer(Context context) {
		super(context);
		resetState();
	}

	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		currentState = STATE_IDLE;
		targetState = STATE_IDLE;
	}

	/**
	 * Creates and attaches the TextureView only once; its surface texture arrives later through
	 * onSurfaceTextureAvailable, which triggers the actual open.
	 */
	private void ensureTextureView() {
		if (textureView == null) {
			textureView = new TextureView(getContext());
			textureView.setSurfaceTextureListener(internalSurfaceListener);
			addView(textureView);
		}
	}

	/**
	 * The new scale type applies at once when a player with a known size exists; otherwise it is
	 * used at the next transform update.
	 */
	public void setVideoScaleType(VideoScaleType videoScalingMode) {
		scaleType = videoScalingMode;
		if (mediaPlayer != null) {
			videoWidth = mediaPlayer.getVideoWidth();
			videoHeight = mediaPlayer.getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {
				updateTextureTransform(videoWidth, videoHeight);
				if (surfaceTexture != null) {
					surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
				}
			}
		}
	}

	/**
	 * Set the video path
	 * 
	 * @param path
	 */
	public void setVideoPath(String path) {
		// Dropping the old TextureView leaves surfaceTexture null, so openVideo below only creates
		// a fresh view and returns; the player is opened when the new texture becomes available. A
		// null path stops after this teardown and keeps the previous videoPath.
		releaseSurface();

		if (path == null) {
			return;
		}

		videoPath = path;
		// A new video starts from position 0, and the retry budget for IllegalStateException is
		// reset.
		seekWhenPrepared = 0;

		retryCount = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Unlike releaseMediaPlayer, this stops the player before releasing it, also cancels the A-B
	 * timer, and keeps the surface so resume can reopen.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			targetState = STATE_IDLE;
			// Leaving the set before updateAudioFocus lets focus be abandoned when no other player
			// remains in it.
			activePlayers.remove(this);
			updateAudioFocus();
		}
		updateKeepScreenOn();

		if (abRepeatTimer != null) {
			abRepeatTimer.cancel();
			abRepeatTimer = null;
		}

	}

	/**
	 * Needs both a path and a surface texture; if either is missing it returns and is called again
	 * from setVideoPath or onSurfaceTextureAvailable.
	 */
	private void openVideo() {
		ensureTextureView();

		if (videoPath == null) {
			return;
		}

		if (surfaceTexture == null) {
			return;
		}

		if (surface == null) {
			surface = new Surface(surfaceTexture);
		}
		// Keeps targetState so that a start issued before the reopen still takes effect once
		// prepared.
		releaseMediaPlayer(false);
		try {
			mediaPlayer = new MediaPlayer();

			// The first player's session id is recorded, and every later player created by this
			// view joins that session.
			if (audioSessionId != 0) {
				mediaPlayer.setAudioSessionId(audioSessionId);
			} else {
				audioSessionId = mediaPlayer.getAudioSessionId();
			}

			mediaPlayer.setLooping(looping);

			// currentState is never a playback state here, so seekTo only stores abStart in
			// seekWhenPrepared for onPrepared to apply.
			if (abRepeating) {
				seekToRepeatStart();
			}

			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(internalSizeListener);
			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);
			mediaPlayer.setOnInfoListener(internalInfoListener);
			mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
			mediaPlayer.setOnSeekCompleteListener(internalSeekListener);

			bufferPercent = 0;
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation completes asynchronously in internalPreparedListener, which moves the
			// state on from PREPARING.
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException ex) {
			LogUtils2.error(logTag, "Unable to open content: " + videoPath, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			LogUtils2.error(logTag, "Unable to open content: " + videoPath, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException e) {
			LogUtils2.error(logTag, "Unable to open content: " + videoPath, e);
			if (retryCount < 2) {
				retryCount++;
				postDelayed(new Runnable() {
					@Override
					public void run() {
						openVideo();
					}
				}, 300);
			} else {
				LogUtils2.error(logTag, "Unable to open content: " + videoPath, e);
				currentState = STATE_ERROR;
				targetState = STATE_ERROR;
				internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	/**
	 * Builds a matrix from this view's size and the video size for scaleType, applies it to the
	 * TextureView, and maps the view bounds through it to get videoDisplayRect; a null matrix
	 * leaves both unchanged.
	 */
	private void updateTextureTransform(int videoWidth, int videoHeight) {
		if (videoWidth == 0 || videoHeight == 0) {
			return;
		}
		Dimension dimension = new Dimension(this.getWidth(), this.getHeight());
		Dimension videoDimension = new Dimension(videoWidth, videoHeight);
		ScaleMatrixCalculator calculator = new ScaleMatrixCalculator(dimension, videoDimension);
		Matrix mtx = calculator.getMatrix(this.scaleType);
		if (mtx != null) {
			textureView.setTransform(mtx);
			viewRect.set(0, 0, getWidth(), getHeight());
			viewRectF.set(viewRect);
			mtx.mapRect(videoRectF, viewRectF);
			videoRectF.round(videoDisplayRect);
		}
	}

	int retryCount = 0;

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		videoSizeListener = l;
	}

	public void setOnSurfaceTextureListener(SurfaceTextureListener l) {
		surfaceTextureListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	public int getSavedPositionWhenSurfaceDestroy() {
		return savedSurfacePosition;
	}

	/**
	 * Reads the size from the player rather than the arguments, updates the transform and buffer
	 * size, then forwards the original arguments; the log line prints the previous size.
	 */
	MediaPlayer.OnVideoSizeChangedListener internalSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			LogUtils2.debug(logTag,
					"onVideoSizeChanged " + String.format("mVideoWidth=%d,mVideoHeight=%d", videoWidth, videoHeight));

			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			if (videoWidth != 0 && videoHeight != 0) {
				updateTextureTransform(videoWidth, videoHeight);

				if (surfaceTexture != null) {
					surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
				}
			}

			if (videoSizeListener != null) {
				videoSizeListener.onVideoSizeChanged(mp, width, height);
			}

		}
	};

	MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Set first so the seekTo and start calls below act on the player directly instead of
			// being deferred.
			currentState = STATE_PREPARED;

			LogUtils2.debug(logTag, "onPrepared");
			// A successful preparation restores the full retry budget for the next open.
			retryCount = 0;
			// The user listener runs before the pending seek and start are applied, and it
			// receives the mediaPlayer field.
			if (preparedListener != null) {
				preparedListener.onPrepared(mediaPlayer);
			}

			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			int seekToPosition = seekWhenPrepared; // seekWhenPrepared may be
													// changed after seekTo()
													// call
			if (seekToPosition >= 0) {
				// seekTo also resets seekWhenPrepared to -1; e.g. seekTo(5000) during preparation
				// stored 5000, which is applied here.
				seekTo(seekToPosition);
			}

			// The countdown runs from the current position to abEnd; each completed seek
			// afterwards builds the next timer.
			if (abRepeating) {
				createABRepeatTimer().start();
			}

			// With the size still unknown, a requested start is still honoured; the transform
			// waits for the size-changed callback.
			if (videoWidth == 0 || videoHeight == 0) {
				if (targetState == STATE_PLAYING) {
					VideoPlayer.this.start();
				}
				return;
			}

			if (targetState == STATE_PLAYING) {
				VideoPlayer.this.start();
			} else if (!isPlaying() && (seekToPosition == 0 && getCurrentPosition() > 0)) {
			}
		}
	};

	private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			LogUtils2.debug(logTag, "onCompletion");

			// COMPLETED still counts as a playback state, so seekTo and start act on the player
			// directly.
			currentState = STATE_COMPLETED;
			// Clearing targetState means a later reopen will not restart playback by itself.
			targetState = STATE_COMPLETED;

			if (completionListener != null) {
				completionListener.onCompletion(mediaPlayer);
			}
		}
	};

	private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {

			if (infoListener != null) {
				infoListener.onInfo(mp, what, extra);
			}

			return true;
		}
	};

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not follow it with a
	 * completion callback.
	 */
	private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {

			LogUtils2.debug(logTag, "Error: " + framework_err + "," + impl_err);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;

			if (errorListener != null) {
				if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
				}
			}

			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferPercent = percent;
		}
	};

	private OnSeekCompleteListener internalSeekListener = new OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			LogUtils2.debug(logTag, "onSeekComplete， getCurrentPosition()=" + getCurrentPosition());
			if (VideoPlayer.this.seekCompleteListener != null) {
				seekCompleteListener.onSeekComplete(mp);
			}

			// Each loop runs timer, seek to abStart, this callback, then a new timer; a repeat
			// that reached the end is started again first.
			if (abRepeating) {

				// 播放完毕，自动停止，重新start
				if (currentState == STATE_COMPLETED && !isPlaying()) {
					LogUtils2.debug(logTag, "start");
					VideoPlayer.this.start();
				}

				// 开启新的循环
				createABRepeatTimer().start();
			}

		}
	};

	TextureView.SurfaceTextureListener internalSurfaceListener = new TextureView.SurfaceTextureListener() {
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			LogUtils2.debug(logTag, "onSurfaceTextureSizeChanged width=" + width + " height=" + height);
			updateTextureTransform(videoWidth, videoHeight);

			if (surfaceTextureListener != null) {
				surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
			}
		}

		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			if (surfaceTextureListener != null) {
				surfaceTextureListener.onSurfaceTextureUpdated(surface);
			}
		}

		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			LogUtils2.debug(logTag, "onSurfaceTextureDestroyed");
			// Holds the real position only while a player is in a playback state, otherwise 0.
			savedSurfacePosition = getCurrentPositionOrSaved(false);

			if (VideoPlayer.this.surfaceTextureListener != null) {
				VideoPlayer.this.surfaceTextureListener.onSurfaceTextureDestroyed(surface);
			}
			// Returning false while the texture is kept tells the TextureView not to release it,
			// so it can be reattached; after releaseSurface cleared the field, true lets the view
			// release it.
			return surfaceTexture == null ? true : false;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			LogUtils2.debug(logTag, "onSurfaceTextureAvailable width=" + width + " height=" + height);
			savedSurfacePosition = 0;

			// The first texture is kept; on a later callback the kept one replaces the newly
			// created texture, so the existing Surface and player keep drawing into it.
			if (surfaceTexture == null) {
				surfaceTexture = surface;

				if (videoWidth != 0 && videoHeight != 0) {
					surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
				}
			} else {
				textureView.setSurfaceTexture(surfaceTexture);
			}

			updateTextureTransform(videoWidth, videoHeight);

			// A player already in a playback state keeps running; otherwise this is where a
			// pending open happens.
			if (!isInPlaybackState()) {
				openVideo();
			}

			if (surfaceTextureListener != null) {
				surfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
			}
		}
	};

	/**
	 * clearTargetState false keeps a requested start, so it is applied once the replacement player
	 * is prepared.
	 */
	private void releaseMediaPlayer(boolean clearTargetState) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
			activePlayers.remove(this);
			updateAudioFocus();
		}
		updateKeepScreenOn();
	}

	/**
	 * Releases the surface and detaches the texture view.
	 */
	private void releaseSurface() {
		if (surface != null) {
			surface.release();
			surface = null;
		}

		// Clearing the field before removeView makes onSurfaceTextureDestroyed return true during
		// detach, so the TextureView releases the texture; the else branch releases a texture no
		// view owns.
		if (textureView != null) {
			surfaceTexture = null;
			removeView(textureView);
			textureView = null;
		} else if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
	}

	public void release() {
		releaseMediaPlayer(true);
		releaseSurface();

	}

	/*---------------------------MediaController Implements--------------------------------------------*/

	@Override
	public void start() {
		// Applies the mute setting and audio-focus membership before playback begins.
		updateVolume();

		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		// Recorded even when not yet playable, so onPrepared starts playback later.
		targetState = STATE_PLAYING;
		updateKeepScreenOn();
	}

	@Override
	public void pause() {
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				currentState = STATE_PAUSED;
			}
		}
		// Overrides a pending start, so a still-preparing player will not start when ready.
		targetState = STATE_PAUSED;
		updateKeepScreenOn();
	}

	/**
	 * Releases the player but keeps targetState and the surface; resume() then reopens the same
	 * path.
	 */
	public void resetPlayer() {
		releaseMediaPlayer(false);
	}

	public void resume() {
		if (!isInPlaybackState()) {
			openVideo();
		}
	}

	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}

		return -1;
	}

	@Override
	public int getCurrentPosition() {
		return getCurrentPositionOrSaved(false);
	}

	public int getCurrentPositionOrSaved(boolean usingSavedPosition) {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}

		// The saved position is returned only when asked for and both the player and the surface
		// are gone; otherwise 0.
		if (usingSavedPosition && mediaPlayer == null && surface == null) {
			return savedSurfacePosition;
		}

		return 0;
	}

	@Override
	public void seekTo(int seekPosition) {
		// A later call before preparation overwrites the stored position; only the last one is
		// applied.
		if (isInPlaybackState()) {
			LogUtils2.debug(logTag, "seek to " + seekPosition);
			mediaPlayer.seekTo(seekPosition);
			seekWhenPrepared = -1;
		} else {
			seekWhenPrepared = seekPosition;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercent;
		}
		return 0;
	}

	public boolean isInPlaybackState() {
		return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
	}

	/**
	 * Creates and releases a throwaway player to allocate a session id, which openVideo then
	 * assigns to the real player.
	 */
	public int getAudioSessionId() {
		if (audioSessionId == 0) {
			MediaPlayer foo = new MediaPlayer();
			audioSessionId = foo.getAudioSessionId();
			foo.release();
		}
		return audioSessionId;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(looping);
		}
	}

	@Override
	public void setMute(boolean mute) {
		setMuteWithFocus(mute, false);
	}

	/**
	 * keepFocus only prevents removal from activePlayers while muted and never adds the player;
	 * membership changes only while a player exists.
	 */
	public void setMuteWithFocus(boolean mute, boolean keepFocus) {
		this.muted = mute;
		this.keepAudioFocus = keepFocus;
		updateVolume();
	}

	private void updateVolume() {
		if (mediaPlayer != null) {
			try {
				if (muted) {
					if (!keepAudioFocus) {
						activePlayers.remove(this);
					}
					mediaPlayer.setVolume(0, 0);
				} else {
					activePlayers.add(this);
					mediaPlayer.setVolume(1, 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		updateAudioFocus();
	}

	private void updateAudioFocus() {
		try {
			// Focus is requested while any VideoPlayer in the process is in the shared set, and
			// abandoned once the set is empty.
			if (activePlayers.size() > 0) {
				getAudioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			} else {
				getAudioManager().abandonAudioFocus(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isMuted() {
		return this.muted;
	}

	/**
	 * Shared by every instance; membership decides the audio-focus request.
	 */
	private static Set activePlayers = new HashSet();

	AudioManager audioManager;

	AudioManager getAudioManager() {
		if (audioManager == null) {
			audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(
					Context.AUDIO_SERVICE);
		}
		return audioManager;
	}

	/**
	 * Rejects a negative start or an end not after the start, e.g. (1000, 500). Turns looping off
	 * and seeks to abStart; the timer starts once that seek completes, or in onPrepared.
	 */
	public void setABRepeating(int abStart, int abEnd) {
		if (abStart < 0 || abStart >= abEnd) {
			LogUtils2.error(logTag, "Invalid setABRepeating parameters!");
			return;
		}

		abRepeating = true;
		looping = false;
		this.abStart = abStart;
		this.abEnd = abEnd;

		if (mediaPlayer != null) {
			seekToRepeatStart();
		}
	}

	/**
	 * Only cancels the timer; looping stays off and the bounds are kept.
	 */
	public void stopABRepeat() {
		abRepeating = false;
		if (abRepeatTimer != null) {
			abRepeatTimer.cancel();
		}
	}

	private void seekToRepeatStart() {
		mediaPlayer.setLooping(false);
		seekTo(abStart);
	}

	private CountDownTimer createABRepeatTimer() {
		// Cancels any earlier timer, so at most one countdown is live.
		if (abRepeatTimer != null) {
			abRepeatTimer.cancel();
			abRepeatTimer = null;
		}

		// Clamps abEnd to the duration and stores it, e.g. 90000 with a 60000 ms video becomes
		// 60000; from position 45000 the timer then runs 15000 ms, ticking every 100 ms.
		abEnd = abEnd > mediaPlayer.getDuration() ? mediaPlayer.getDuration() : abEnd;

		int repeatDuration = abEnd - getCurrentPosition();

		LogUtils2.debug(logTag, "generateABRepeatingCountDownTimer:  repeatDuration=" + repeatDuration
				+ " getCurrentPosition()=" + getCurrentPosition());

		abRepeatTimer = new CountDownTimer(repeatDuration, 100) {
			public void onTick(long millisUntilFinished) {
				if (mediaPlayer == null) {
					LogUtils2.debug(logTag, "mediaplayer has been destoryed, cancel countdown timer");
					cancel();
					return;
				}

				// Cancelling suppresses the scheduled onFinish, so it is called directly when the
				// position reaches abEnd before the timer ends.
				if (mediaPlayer.getCurrentPosition() >= abEnd) {
					cancel();
					onFinish();
				}
			}

			public void onFinish() {
				if (abRepeating) {
					seekTo(abStart);
				}
			}
		};
		return abRepeatTimer;
	}

	/**
	 * Reuses old when it already matches the video size, else allocates an RGB_565 bitmap of that
	 * size; returns null without an available texture or a known size.
	 */
	public Bitmap getFrame(Bitmap old) {
		Bitmap ret;
		if (textureView != null && textureView.isAvailable() && videoWidth > 0 && videoHeight > 0) {

			if (old != null && (old.getWidth() == videoWidth && old.getHeight() == videoHeight)) {
				// old can be used.
			} else {
				old = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
			}
			if (old == null) {
				ret = textureView.getBitmap(videoWidth, videoHeight);
			} else {
				ret = textureView.getBitmap(old);
			}
			return ret;
		} else {
			return null;
		}
	}

	public void setScreenOnEnabled(boolean enabled) {
		if (keepScreenOn != enabled) {
			keepScreenOn = enabled;
			updateKeepScreenOn();
		}
	}

	private void updateKeepScreenOn() {
		// A requested but not yet started play also keeps the screen on, e.g. while preparing.
		if (keepScreenOn && (currentState == STATE_PLAYING || targetState == STATE_PLAYING)) {
			// Posting through screenHandler applies the flag on that handler's thread, the one
			// that created this view.
			screenHandler.sendEmptyMessage(1);
		} else {
			screenHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Applies the keep-screen-on flag sent by {@link #updateKeepScreenOn()}.
	 */
	final Handler screenHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			VideoPlayer.this.setKeepScreenOn(msg.what != 0);
		}
	};

	/**
	 * Returns the internal Rect itself, which later transform updates change in place.
	 */
	public Rect getVideoDisplayRect() {
		return this.videoDisplayRect;
	}
}
