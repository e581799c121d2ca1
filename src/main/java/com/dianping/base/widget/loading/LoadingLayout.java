/*
 * Full-screen viewer layer showing a photo or a video, with an optional background image and a
 * centered clip-drawable loading indicator. showLoading or showLoadingImage builds the children in
 * stacking order and computes the scale that setLoadingBackgruond uses later. As the image
 * loader's listener, it animates the indicator on a timer until real byte progress arrives, then
 * hides the indicator and background when loading finishes. Clicks and taps finish the hosting
 * Activity, which the view's context must be.
 */
package com.dianping.base.widget.loading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.image.loading.listener.ImageLoadingListener;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.imagemanager.utils.OnViewTapListener;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.lib.R;
import com.dianping.util.TextUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingLayout extends RelativeLayout implements View.OnClickListener, ImageLoadingListener, OnViewTapListener {
    /**
     * scale is display density divided by this, so density 2.0 draws base sizes 1:1.
     */
    private float densityDivisor = 2.0f;
    private int baseWidth = 150;
    private int baseHeight = 150;

    ImageView loadingImage;
    ClipDrawable progressDrawable;
    Timer progressTimer;
    ImageView backgroundImage;
    DPNetworkImageView photoView;
    DPNetworkVideoView videoView;

    long timestamp;
    boolean closeOnClick = false;
    float scale;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showLoading(boolean hasBackgroundImage, boolean isLargeImage, boolean closeOnClick, String imageUrl,
            String videoUrl, boolean ifWithSound, Activity activity) {
        this.closeOnClick = closeOnClick;
        // Density 3.0 gives scale 1.5, so the indicator is 225 x 225 px.
        scale = this.getContext().getResources().getDisplayMetrics().density / densityDivisor;
        int width = (int) (baseWidth * scale);
        int height = (int) (baseHeight * scale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // -1 is RelativeLayout.TRUE, centering the indicator.
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        // Children are added bottom to top: background first, then the media view, and the
        // indicator last so it stays on top.
        if (hasBackgroundImage) {
            addBackground();
        }
        if (isVideoUrl(imageUrl)) {
            addVideo(imageUrl, videoUrl, ifWithSound, activity);
        } else {
            addPhotoView(isLargeImage, imageUrl);
        }
        addLoadingIcon(layoutParams);
    }

    /**
     * A null or empty URL never counts as video; otherwise the lowercased URL is checked against
     * the listed suffixes.
     */
    private static boolean isVideoUrl(String imageUrl) {
        if (!TextUtils.isEmpty((CharSequence) imageUrl)
                && (imageUrl.toLowerCase().endsWith("") || imageUrl.toLowerCase().endsWith("")
                || imageUrl.toLowerCase().endsWith("") || imageUrl.toLowerCase().endsWith(""))) {
            return true;
        }
        return false;
    }

    /**
     * Like showLoading, but the photo view starts with no image; the caller supplies one later
     * through setImageUrl.
     */
    public void showLoadingImage(boolean hasBackgroundImage, boolean isLargeImage, boolean closeOnClick) {
        this.closeOnClick = closeOnClick;
        scale = this.getContext().getResources().getDisplayMetrics().density / densityDivisor;
        int width = (int) (baseWidth * scale);
        int height = (int) (baseHeight * scale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        if (hasBackgroundImage) {
            addBackground();
        }
        createPhotoView(isLargeImage);
        addLoadingIcon(layoutParams);
    }

    public void addLoadingIcon(RelativeLayout.LayoutParams layoutParams) {
        progressDrawable = (ClipDrawable) getContext().getResources().getDrawable(R.drawable.loading_large_drawable);
        // ClipDrawable levels run from 0 to 10000, so 1000 reveals a tenth of the indicator before
        // loading starts.
        progressDrawable.setLevel(1000);
        loadingImage = new ImageView(getContext());
        loadingImage.setImageDrawable(progressDrawable);
        addView(loadingImage, layoutParams);
    }

    private void addVideo(String videoUrl, String imageUrl, boolean ifWithSound, final Activity activity) {
        videoView = new DPNetworkVideoView(getContext());
        // -1 is MATCH_PARENT in both dimensions.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        videoView.setAutoPlay(true);
        videoView.setStrategy(DPNetworkVideoView.Strategy.TRIGGER_PROGRAMMATICALLY);
        videoView.setVideoScaleType(VideoScaleType.FIT_X);
        videoView.setBackgroundColor(0);
        videoView.setLayoutParams(layoutParams);
        videoView.setOnClickListener(this);
        videoView.setVideo(videoUrl, imageUrl);
        // Tapping while the video is still loading closes the passed Activity, if there is one.
        videoView.setOnClickWhenLoadingListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // With sound, the video is unmuted and started at once; otherwise it is only muted here.
        if (ifWithSound) {
            videoView.setMute(false);
            videoView.requestAndStartPlay();
        } else {
            videoView.setMute(true);
        }
        addView(videoView);
    }

    public void addBackground() {
        backgroundImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        backgroundImage.setLayoutParams(layoutParams);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backgroundImage);
    }

    private void addPhotoView(boolean isLargeImage, String imageUrl) {
        // Inflated against this layout so its XML layout params resolve, but it is attached by the
        // explicit addView below.
        photoView = (DPNetworkImageView) LayoutInflater.from(getContext()).inflate(R.layout.fullscreen_photo_view,
                this, false);
        photoView.setLoadingListener(this);
        photoView.setAnimatedImageLooping(-1);
        // Zoom and tap-to-close are set only when the inflated view is zoomable, and zoom is
        // turned on only for large images.
        if (photoView instanceof DPZoomImageView) {
            ((DPZoomImageView) photoView).setZoomable(isLargeImage);
            ((DPZoomImageView) photoView).setOnViewTapListener(this);
        }
        photoView.setImage(imageUrl);
        addView(photoView);
    }

    public void createPhotoView(boolean isLargeImage) {
        photoView = (DPNetworkImageView) LayoutInflater.from(getContext()).inflate(R.layout.fullscreen_photo_view,
                this, false);
        photoView.setLoadingListener(this);
        if (photoView instanceof DPZoomImageView) {
            ((DPZoomImageView) photoView).setZoomable(isLargeImage);
            ((DPZoomImageView) photoView).setOnViewTapListener(this);
        }
        addView(photoView);
    }

    /**
     * photoView is null until a show method creates it, so call this only after showLoadingImage
     * or the photo branch of showLoading.
     */
    public void setImageUrl(String url) {
        photoView.setImage(url);
    }

    /**
     * This and the other video controls do nothing after the photo branch, because videoView stays
     * null there.
     */
    public void setMute(boolean ifMute) {
        if (videoView != null) {
            videoView.setMute(ifMute);
        }
    }

    public void stopVideo() {
        if (videoView != null) {
            videoView.reset();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public DPNetworkImageView getImageView() {
        return photoView;
    }

    public DPNetworkVideoView getVideoView() {
        return videoView;
    }

    public void playVideoWithSound() {
        if (videoView != null) {
            videoView.setMute(false);
            videoView.requestAndStartPlay();
        }
    }

    public void playVideoMuted() {
        if (videoView != null) {
            videoView.setMute(true);
            videoView.requestAndStartPlay();
        }
    }

    /**
     * Needs an earlier show call with a background, because scale and backgroundImage come from
     * it. A bitmap that matches either placeholder pixel for pixel is ignored. Size doubles until
     * both sides reach 150, so 40 x 100 becomes 80 x 200 and then 160 x 400, and is then
     * multiplied by scale.
     */
    public void setLoadingBackgruond(Bitmap bitmap) {
        Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_loading);
        Bitmap failedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_error);
        if (bitmap != null && !isSameBitmap(bitmap, loadingBitmap) && !isSameBitmap(bitmap, failedBitmap)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            while (width < baseWidth || height < baseHeight) {
                width *= 2;
                height *= 2;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) (width * scale), (int) (height * scale));
            layoutParams.addRule(CENTER_IN_PARENT, -1);
            backgroundImage.setLayoutParams(layoutParams);
            backgroundImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Bitmaps of different sizes count as different. Same-size bitmaps are compared pixel by
     * pixel, stopping at the first mismatch, so the cost grows with width times height.
     */
    public boolean isSameBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        boolean same = false;
        if ((bitmap1.getWidth() == bitmap2.getWidth()) && (bitmap1.getHeight() == bitmap2.getHeight())) {
            same = true;
            for (int i = 0; i < bitmap1.getWidth(); i++) {
                for (int j = 0; j < bitmap1.getHeight(); j++) {
                    if (bitmap1.getPixel(i, j) != bitmap2.getPixel(i, j)) {
                        return false;
                    }
                }
            }
        }
        return same;
    }

    @Override
    public void onLoadingStarted() {
        // Each call makes a new timer, which onProgress and onLoadingFinished cancel.
        progressTimer = new Timer();
        loadingImage.setVisibility(View.VISIBLE);
        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.VISIBLE);
        }
        // Advance the progress drawable until a random target level is reached
        final int duration = (int) (new Random().nextFloat() * 3000 + 4000);
        // The timer ticks on its own thread, so level changes go through this handler on the
        // thread that created it.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    int current = progressDrawable.getLevel();
                    current = current + 600;
                    progressDrawable.setLevel(current);
                }
            }

        };
        // Every 200 ms the level rises by 600; from 1000, a target of 4000 is reached after 5
        // ticks, about one second. The check can read the level before the posted increment has
        // run, so it may stop one tick late.
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
                if (progressDrawable.getLevel() >= duration) {
                    progressTimer.cancel();
                }
            }

        }, 0, 200);
    }

    @Override
    public void onLoadingFinished() {
        // The timer is null if loading finishes without ever starting.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        loadingImage.setVisibility(View.GONE);
        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int bytesRead, int totalBytes) {
        // Real progress takes over from the simulated timer.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // An unknown total of 0 is skipped, which avoids division by zero.
        if (totalBytes != 0) {
            // Progress is scaled to the 0 to 10000 level range, so 250 of 1000 bytes gives 2500.
            // The long cast keeps bytesRead*10000 from overflowing int; 300000 bytes would give
            // 3e9.
            int percentage = (int) ((long) bytesRead * 10000 / totalBytes);
            // The level only goes up, so the bar never drops below the simulated value.
            if (progressDrawable.getLevel() < percentage) {
                progressDrawable.setLevel(percentage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on the photo or video view closes the Activity, and only when closeOnClick
        // was requested.
        if ((v == photoView || v == videoView) && closeOnClick) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * A tap on the zoom view closes the Activity whatever closeOnClick is.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        ((Activity) getContext()).finish();
    }

    /**
     * Posting to the parent delays reading the hit rect until after layout. The rect grows by the
     * given margins and becomes the parent's touch delegate, replacing any earlier one, since a
     * view holds only one delegate. The view must already have a parent.
     */
    private static void expandTouchArea(final View view, final int top, final int bottom, final int left,
            final int right) {

        ((View) view.getParent()).post(new Runnable() {

                    @Override
                    public void run() {
                        Rect bounds = new Rect();
                        view.setEnabled(true);
                        view.getHitRect(bounds);

                        bounds.top -= top;
                        bounds.bottom += bottom;
                        bounds.left -= left;
                        bounds.right += right;

                        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                        if (View.class.isInstance(view.getParent())) {
                            ((View) view.getParent()).setTouchDelegate(touchDelegate);
                        }
                    }
                });
    }
}
