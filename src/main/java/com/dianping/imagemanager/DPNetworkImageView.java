/*
 * Shows the image of a URL by asking the shared GenericImageLoader for it and reacting to its
 * download callbacks. setImage cancels any earlier request, then requests at once when the target
 * size is known or waits for onLayout. Callbacks are ignored unless they carry the current
 * request, so a cancelled load never overwrites a newer one. dataRequireState records whether the
 * view is idle, requesting, succeeded or failed, and the state decides which placeholder shows.
 * Animated results play through a posted Runnable that stops on detach and resumes on attach, and
 * onDraw clips to rounded corners when any radius is set.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dianping.imagemanager.animated.AnimatedImage;
import com.dianping.imagemanager.env.AppEnvironment;
import com.dianping.imagemanager.env.ImageLoadListener;
import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.image.loader.GenericImageLoader;
import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.DeviceUtils;
import com.dianping.imagemanager.utils.OnLoadChangeListener;
import com.dianping.imagemanager.utils.downloadphoto.CustomPhotoRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener2;
import com.dianping.imagemanager.utils.downloadphoto.DownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;
import com.dianping.imagemanager.utils.lifecycle.ConnectionMonitor;
import com.image.loading.listener.ImageLoadingListener;

/**
 * An ImageView that shows the image of a URL (network or local) through the image loaders, with
 * placeholders while it loads or when it fails, optional rounded corners and animated GIFs.
 */
public class DPNetworkImageView extends ImageView implements DownloadListener2 {
    /** placeholder indexes */
    public static final int PLACEHOLDER_EMPTY = 0;
    public static final int PLACEHOLDER_LOADING = 1;
    public static final int PLACEHOLDER_FAILED = 2;

    /**
     * Resource ids indexed by the PLACEHOLDER constants; 0 means none.
     */
    private final int[] placeholders = new int[3];
    private int placeholderBackgroundColor;
    private String url;
    /**
     * The load in flight; callbacks compare against it by identity, and it is nulled once the load
     * ends or is discarded.
     */
    private PhotoRequest request;
    private DataRequireState dataRequireState = DataRequireState.IDLE;
    /**
     * True while setImage waits for a layout that gives a usable size.
     */
    private boolean waitingForSize;
    /**
     * Start of the load on the elapsedRealtime clock, used for the reported load time.
     */
    private long requestTime;
    private ImageLoadingListener loadingListener;
    private OnLoadChangeListener loadChangeListener;
    /**
     * Four x,y pairs in the order addRoundRect takes them: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private final float[] cornerRadii = new float[8];
    private final Path clipPath = new Path();
    private AnimatedImage animatedImage;
    /**
     * -1 loops for ever, 0 never plays, and n plays n times.
     */
    private int animationLooping = -1;
    /**
     * uptimeMillis when playback began; each frame is picked by the time elapsed since then.
     */
    private long animationStart;

    protected ConnectionMonitor lifecycle;
    protected int targetImageWidth;
    protected int targetImageHeight;

    public DPNetworkImageView(Context context) {
        this(context, null);
    }

    public DPNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Initialises the shared image manager with this view's context before any load.
        ImageManager.getInstance().init(context);
    }

    /**
     * Shows the image of the URL; null or empty shows the empty placeholder.
     */
    public void setImage(String url) {
        // The same URL is not requested again while it loads or after it succeeded; a failed or
        // idle view retries.
        if (TextUtils.equals(url, this.url) && dataRequireState != DataRequireState.FAILED && dataRequireState != DataRequireState.IDLE) {
            return;
        }
        // Cancels the old request before the URL changes, so its late callbacks fail the identity
        // check.
        discard();
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            dataRequireState = DataRequireState.IDLE;
            loadPlaceHolder(placeholders[PLACEHOLDER_EMPTY]);
            return;
        }
        // isTargetSizeValid also fills targetImageWidth and targetImageHeight, which require
        // reads.
        if (isTargetSizeValid()) {
            require();
        } else {
            waitingForSize = true;
            // onLayout starts the load once the size is known.
            requestLayout();
        }
    }

    public String getImageUrl() {
        return url;
    }

    private void require() {
        waitingForSize = false;
        // Network URLs go to a download request and other URLs to a custom request; both carry the
        // target size.
        if (DeviceUtils.isNetworkUrl(url)) {
            request = new DownloadRequest.Builder(url).withWidth(targetImageWidth).withHeight(targetImageHeight).build();
        } else {
            request = new CustomPhotoRequest(url);
            request.setWidth(targetImageWidth);
            request.setHeight(targetImageHeight);
        }
        dataRequireState = DataRequireState.REQUESTING;
        requestTime = SystemClock.elapsedRealtime();
        // When fetchPhoto returns false the load fails at once: the failed placeholder shows and
        // no listener is told.
        if (!GenericImageLoader.getInstance().fetchPhoto(request, this)) {
            request = null;
            dataRequireState = DataRequireState.FAILED;
            loadPlaceHolder(placeholders[PLACEHOLDER_FAILED]);
        }
    }

    private void discard() {
        waitingForSize = false;
        stopAnimation();
        if (request != null) {
            PhotoRequest old = request;
            // Nulled before cancel, so any callback that cancel triggers for the old request is
            // ignored.
            request = null;
            GenericImageLoader.getInstance().cancel(old, this);
        }
    }

    /**
     * The size the image is decoded down to: the view's size once it is laid out, or the full
     * size for a view that wraps its content.
     */
    protected boolean isTargetSizeValid() {
        // Inner size: a view 200 wide with 10 padding on each side gives 180.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width > 0 && height > 0) {
            targetImageWidth = width;
            targetImageHeight = height;
            return true;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only applies when both dimensions wrap; one fixed and one wrapping dimension waits for
        // layout.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            targetImageWidth = 0;
            targetImageHeight = 0;
            return true;
        }
        return false;
    }

    /**
     * False for the subclass modes that load the image at its original size.
     */
    protected boolean isNormalMode() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout, but require clears waitingForSize, so only one load starts.
        if (waitingForSize && isTargetSizeValid()) {
            require();
        }
    }

    public DataRequireState getDataRequireState() {
        return dataRequireState;
    }

    public void setLoadingListener(ImageLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnLoadChangeListener(OnLoadChangeListener listener) {
        this.loadChangeListener = listener;
    }

    /**
     * The drawable resource shown for one state (PLACEHOLDER_EMPTY, _LOADING or _FAILED); 0 shows
     * the background colour only.
     */
    public void setPlaceholder(int index, int resId) {
        // index must be 0 to 2, or the array access throws.
        placeholders[index] = resId;
    }

    public void setPlaceholders(int emptyResId, int loadingResId, int failedResId) {
        placeholders[PLACEHOLDER_EMPTY] = emptyResId;
        placeholders[PLACEHOLDER_LOADING] = loadingResId;
        placeholders[PLACEHOLDER_FAILED] = failedResId;
    }

    /**
     * The colour resource behind the placeholders.
     */
    public void setPlaceholderBackgroundColor(int colorResId) {
        placeholderBackgroundColor = colorResId;
    }

    /**
     * Rounds the chosen corners by the radius in pixels.
     */
    public void setCornerRadius(float radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Reordered into the clockwise order of cornerRadii; radius 8 with top-left and
        // bottom-left gives {8,8,0,0,0,0,8,8}.
        float[] corners = {topLeft ? radius : 0, topRight ? radius : 0, bottomRight ? radius : 0, bottomLeft ? radius : 0};
        for (int i = 0; i < 4; i++) {
            cornerRadii[i * 2] = corners[i];
            cornerRadii[i * 2 + 1] = corners[i];
        }
        invalidate();
    }

    /**
     * How many times an animated image plays; -1 loops it for ever.
     */
    public void setAnimatedImageLooping(int looping) {
        this.animationLooping = looping;
    }

    protected void loadPlaceHolder(int resId) {
        // A resource id wins; otherwise the background colour if one is set; otherwise no
        // drawable.
        Drawable drawable = resId != 0 ? getResources().getDrawable(resId)
                : placeholderBackgroundColor != 0 ? new ColorDrawable(getResources().getColor(placeholderBackgroundColor)) : null;
        setImageDrawableInternal(drawable, true, true);
    }

    /**
     * Shows the drawable; drawableChanged is false for the frames of one animated image.
     */
    protected void setImageDrawableInternal(Drawable drawable, boolean drawableChanged, boolean immediately) {
        // Both flags are ignored here; only the drawable is passed on.
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A drawable set directly replaces any load and forgets the URL, so a later setImage of
        // the same URL loads again.
        discard();
        url = null;
        dataRequireState = drawable == null ? DataRequireState.IDLE : DataRequireState.SUCCEED;
        setImageDrawableInternal(drawable, true, true);
    }

    @Override
    public void setImageResource(int resId) {
        discard();
        url = null;
        // Resource 0 counts as no image, like a null drawable.
        dataRequireState = resId == 0 ? DataRequireState.IDLE : DataRequireState.SUCCEED;
        super.setImageResource(resId);
    }

    void updateAnimatedImageFrame(Bitmap frame) {
        setImageDrawableInternal(new BitmapDrawable(getResources(), frame), false, true);
    }

    @Override
    public void onDownloadStarted(PhotoRequest request) {
        if (request != this.request) {
            return;
        }
        // The loading placeholder shows only when the loader reports a start, not when require
        // runs.
        loadPlaceHolder(placeholders[PLACEHOLDER_LOADING]);
        if (loadingListener != null) {
            loadingListener.onLoadingStarted();
        }
        if (loadChangeListener != null) {
            loadChangeListener.onImageLoadStarted();
        }
    }

    @Override
    public void onDownloadProgress(PhotoRequest request, int loaded, int total) {
        // Progress from a stale request is dropped, like the other callbacks.
        if (request == this.request && loadingListener != null) {
            loadingListener.onProgress(loaded, total);
        }
    }

    @Override
    public void onDownloadSucceed(PhotoRequest request, DownloadResult result) {
        if (request != this.request) {
            return;
        }
        this.request = null;
        dataRequireState = DataRequireState.SUCCEED;
        Bitmap bitmap = result.getBitmap();
        // immediately is false for a loaded result and true for placeholders.
        setImageDrawableInternal(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), true, false);
        // A loop count of 0 shows only the result's bitmap and never starts playback.
        if (result.getAnimatedImage() != null && animationLooping != 0) {
            animatedImage = result.getAnimatedImage();
            animationStart = SystemClock.uptimeMillis();
            post(animation);
        }
        if (loadingListener != null) {
            loadingListener.onLoadingFinished();
        }
        if (loadChangeListener != null) {
            loadChangeListener.onImageLoadSucceed(bitmap);
        }
        ImageLoadListener reporter = AppEnvironment.getInstance().listener;
        if (reporter != null) {
            // Reports the load time since requestTime, the decoded and target sizes, the sample
            // size, the source and the file length.
            reporter.reportLoadWithDetail(SystemClock.elapsedRealtime() - requestTime, url, result.width, result.height,
                    targetImageWidth, targetImageHeight, result.getSampleSize(), 0, url,
                    String.valueOf(result.getSource()), (int) result.getFileLength());
        }
    }

    @Override
    public void onDownloadFailed(PhotoRequest request, DownloadResult result) {
        if (request != this.request) {
            return;
        }
        this.request = null;
        // Failure keeps the URL, so a setImage of the same URL retries.
        dataRequireState = DataRequireState.FAILED;
        loadPlaceHolder(placeholders[PLACEHOLDER_FAILED]);
        if (loadingListener != null) {
            loadingListener.onLoadingFinished();
        }
        if (loadChangeListener != null) {
            loadChangeListener.onImageLoadFailed();
        }
    }

    @Override
    public void onDownloadCanceled(PhotoRequest request) {
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (animatedImage == null) {
                return;
            }
            // Milliseconds since playback began; the duration is taken as at least 1 ms.
            int elapsed = (int) (SystemClock.uptimeMillis() - animationStart);
            int duration = Math.max(1, animatedImage.getDuration());
            // With a limited count, playback stops once the full span has passed: 500 ms and 3
            // loops stops at 1500 ms, showing the frame at 499.
            if (animationLooping > 0 && elapsed >= duration * animationLooping) {
                updateAnimatedImageFrame(animatedImage.getFrame(duration - 1));
                animatedImage = null;
                return;
            }
            updateAnimatedImageFrame(animatedImage.getFrame(elapsed));
            // The next frame comes after 66 ms (integer 1000/15), about 15 frames a second.
            postDelayed(this, 1000 / 15);
        }
    };

    private void stopAnimation() {
        animatedImage = null;
        // Nulling animatedImage ends playback even if a run is already queued, since run then
        // returns at once.
        removeCallbacks(animation);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps animatedImage so that attaching again resumes; time keeps counting while detached,
        // so a limited loop may end at once on return.
        removeCallbacks(animation);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animatedImage != null) {
            // Removed first so that only one run is queued.
            removeCallbacks(animation);
            post(animation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean rounded = false;
        for (float r : cornerRadii) {
            // Any positive radius turns clipping on.
            rounded |= r > 0;
        }
        if (rounded) {
            clipPath.reset();
            // The path covers the view's full bounds, padding included.
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
            // save and restore keep the clip limited to this view's own drawing.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
