/*
 * Animates a ripple circle for a host view that calls draw from its own drawing and passes its
 * touch events to onTouchEvent. Each release restarts the animator, whose progress from 0 to 1
 * sets the radius and the fading alpha, and each frame invalidates the host.
 */
package com.meituan.android.yoda.widget.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a touch ripple into a host view: a circle that grows from the touch point to the farthest
 * corner while it fades out.
 */
public final class RippleDrawer {
    private final View host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float alpha = 0.2f;
    private float x;
    private float y;
    /**
     * -1 marks no ripple yet; draw paints only while progress is in [0, 1), so the finished state
     * at 1 draws nothing.
     */
    private float progress = -1;

    public RippleDrawer(View host) {
        this.host = host;
        paint.setColor(Color.GRAY);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            this.host.invalidate();
        });
    }

    public RippleDrawer setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public RippleDrawer setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public RippleDrawer setAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
        return this;
    }

    public void draw(Canvas canvas) {
        if (progress < 0 || progress >= 1) {
            return;
        }
        // Distance to the farthest corner: a 100×60 host touched at (20,10) gives hypot(80, 50) ≈
        // 94.3.
        float radius = (float) Math.hypot(Math.max(x, host.getWidth() - x), Math.max(y, host.getHeight() - y));
        // Alpha falls linearly to 0; with alpha 0.2 it starts at 51.
        paint.setAlpha((int) (255 * alpha * (1 - progress)));
        canvas.drawCircle(x, y, radius * progress, paint);
    }

    public void onTouchEvent(MotionEvent event) {
        // Only ACTION_UP starts a ripple, centred where the finger lifted.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = event.getX();
            y = event.getY();
            animator.start();
        }
    }

    public void release() {
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
    }
}
