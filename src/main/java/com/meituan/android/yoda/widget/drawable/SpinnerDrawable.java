/*
 * Draws a 300° arc whose start angle is driven by an endlessly repeating animator, so it spins
 * while running; setRunning starts or ends the animation, and cancel removes the update listener
 * before cancelling.
 */
package com.meituan.android.yoda.widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.meituan.android.yoda.interfaces.Cancellable;

/**
 * A refresh arc that turns while running. cancel stops it for good.
 */
public final class SpinnerDrawable extends Drawable implements Cancellable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 to 360 in 1000 ms, linear and repeating: one full turn per second.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float angle = 0;

    public SpinnerDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 3 in raw pixels, not dp.
        paint.setStrokeWidth(3);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    public SpinnerDrawable withColor(int color) {
        paint.setColor(color);
        return this;
    }

    public void setRunning(boolean running) {
        // Starting only when not yet started keeps repeated calls from restarting the turn.
        if (running && !animator.isStarted()) {
            animator.start();
        } else if (!running) {
            animator.end();
        }
    }

    public boolean isRunning() {
        return animator.isStarted();
    }

    /**
     * Once the update listener is gone, a later setRunning(true) starts the animator but angle no
     * longer changes and nothing redraws.
     */
    @Override
    public void cancel() {
        animator.removeAllUpdateListeners();
        animator.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        RectF oval = new RectF(getBounds());
        oval.inset(inset, inset);
        // The arc is inset by the stroke width and leaves a 60° gap.
        canvas.drawArc(oval, angle, 300, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
