/*
 * Shows a video's preview image placed as the video would be. Each time the drawable or the view
 * size changes, applyScaleType recomputes the placement: with both sizes known it hands them to
 * ScaleMatrixCalculator, otherwise it falls back to a plain ImageView scale type. A newly loaded
 * drawable that is not set immediately also fades in.
 */
package com.dianping.imagemanager.video.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.video.Dimension;
import com.dianping.imagemanager.video.ScaleMatrixCalculator;
import com.dianping.imagemanager.video.VideoScaleType;

/**
 * The preview (or last frame) of a video, scaled the way the video is.
 */
public class VideoPreviewImageView extends DPNetworkImageView {
    private VideoScaleType videoScaleType = VideoScaleType.FIT_CENTER;
    private boolean fadeInDisplayEnabled = true;

    public VideoPreviewImageView(Context context) {
        this(context, null);
    }

    public VideoPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoScaleType(VideoScaleType type) {
        this.videoScaleType = type;
        applyScaleType();
    }

    /**
     * Whether a loaded image fades in rather than appearing at once.
     */
    public void setFadeInDisplayEnabled(boolean enabled) {
        this.fadeInDisplayEnabled = enabled;
    }

    @Override
    protected void setImageDrawableInternal(Drawable drawable, boolean drawableChanged, boolean immediately) {
        super.setImageDrawableInternal(drawable, drawableChanged, immediately);
        // The placement depends on the drawable's intrinsic size, so it is recomputed for every
        // new drawable.
        applyScaleType();
        // A cleared drawable, the same drawable again, or one set immediately appears at once; any
        // other goes from alpha 0 to 1 over 200 ms.
        if (drawable != null && drawableChanged && !immediately && fadeInDisplayEnabled) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScaleType();
    }

    private void applyScaleType() {
        Drawable drawable = getDrawable();
        // A matrix needs both sizes, so a drawable without an intrinsic size, or a view not yet
        // laid out (width 0), takes the fallback.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0) {
            new ScaleMatrixCalculator(new Dimension(getWidth(), getHeight()),
                    new Dimension(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())).applyScaleType(this, videoScaleType);
        } else {
            // MATRIX cannot be used without a computed matrix, so it becomes FIT_CENTER; any other
            // type is used as it maps.
            setScaleType(videoScaleType.toImageScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : videoScaleType.toImageScaleType());
        }
    }
}
