/*
 * A RelativeLayout that plays a ripple under its children on touch and dismisses a Dismissable
 * once the ripple finishes. A press sets touchFinished to false. The first ripple end or cancel
 * after that sets it back to true, withdraws any pending clearCallbackRunnable and posts a single
 * dismiss, so one press yields at most one dismiss from the ripple. The ripple exists only between
 * attach and detach, and detach also drops the callback.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import com.meituan.android.yoda.interfaces.Dismissable;
import com.meituan.android.yoda.widget.effect.RippleDrawer;

/**
 * 容器触摸动画
 */
public class RippleRelativeLayout extends RelativeLayout {

    private static final String TAG = RippleRelativeLayout.class.getSimpleName();

    Dismissable callback;

    /**
     * True until a press begins; because a cancelled Animator reports both cancel and end, this
     * flag stops the second report from dismissing again.
     */
    boolean touchFinished = true;

    private RippleDrawer ripple = null;

    public RippleRelativeLayout(Context context) {
        super(context);
    }

    public RippleRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built on each attach with a duration of 250 and an alpha of 0.3; dispatchDraw and
        // onTouchEvent use it without a check, so they depend on the view being attached.
        ripple = new RippleDrawer(this).setDuration(250).setAlpha(0.3f)
                .setAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null && !touchFinished) {
                            touchFinished = true;
                            removeCallbacks(clearCallbackRunnable);
                            // Posted rather than called so that dismissal runs after the animator
                            // callback returns; the callback is read again at that point, since a
                            // detach may have cleared it.
                            post(() -> notifyCallback());
                        }
                    }

                    void notifyCallback() {
                        if (callback != null) {
                            callback.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (callback != null && !touchFinished) {
                            touchFinished = true;
                            removeCallbacks(clearCallbackRunnable);
                            post(() -> notifyCallbackOnCancel());
                        }
                    }

                    void notifyCallbackOnCancel() {
                        if (callback != null) {
                            callback.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the ripple before the children keeps it underneath them.
        ripple.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFinished = false;
        }
        ripple.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Dismisses the callback if one is still set; the ripple handlers remove any pending post of
     * this runnable when they dismiss first.
     */
    Runnable clearCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.dismiss();
            }
        }
    };

    public RippleRelativeLayout setCallback(Dismissable callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ripple.release();
        ripple = null;
        callback = null;
    }
}
