/*
 * Lets one header view grow when the list is pulled down at its top, then spring back on release.
 * A touch interceptor records where each gesture starts and stops any running spring-back. The
 * touch listener then adds damped finger movement to the view's height while the view sits at the
 * top. setStretchView captures the view's resting height after its first layout, and animateBack
 * eases the height back to that value. Stretching only happens when the container's layoutManager
 * is a SectionLayoutManager.
 */
package com.dianping.shield.component.widgets.container;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dianping.shield.component.touch.TouchInterceptor;
import com.dianping.shield.sectionrecycler.SectionLayoutManager;

public class StretchHeaderPart extends PageContainerPart {

    /**
     * Each pixel of finger travel adds half a pixel of height.
     */
    private static final double DAMPING_FACTOR = 0.5; // 阻尼系数
    private static final int ANIMATION_DURATION = 250; //动画时长

    private View stretchView; //要拉伸的view
    private int originalHeight; //原始高度
    /**
     * Baseline for the next ACTION_MOVE delta. It is set on ACTION_DOWN and after each move, and
     * reset to 0 on ACTION_UP.
     */
    private float lastTouchY = 0; // 上一个触摸点的y坐标
    private ValueAnimator animator;

    public StretchHeaderPart(CommonPageContainer container) {
        super(container);
        initViews();
    }

    @Override
    void initViews() {
        // Sees ACTION_DOWN before the touch listener. Cancelling a running spring-back lets a new
        // drag start from the current height. Returning false leaves the event to the normal touch
        // handling.
        getContainer().setTouchEventListener(new TouchInterceptor() {
            @Override
            public boolean intercept(MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (animator != null && animator.isRunning()) {
                            animator.cancel(); // 停止动画
                        }
                        lastTouchY = event.getY();
                        break;
                }
                return false;
            }
        });


        getContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (stretchView == null) return false;

                if (!(getContainer().layoutManager instanceof SectionLayoutManager)) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Every release springs the view back, even one that never stretched; the
                        // animation then runs from the current height to the same value.
                        lastTouchY = 0;
                        animateBack();
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        final float touchY = event.getY();
                        final float deltaY = touchY - lastTouchY;

                        final int top = stretchView.getTop();
                        final int stretchViewHeight = stretchView.getHeight();

                        final int scrollState = ((SectionLayoutManager) getContainer().layoutManager).getScrollState(false);

                        // Stretching needs the view flush at the top. Growth can start only from
                        // the resting height with a downward move while the scroll state is 0 or
                        // 1. A view that is already stretched keeps following the finger in both
                        // directions.
                        if (top == 0 && (
                                stretchViewHeight > originalHeight ||
                                        (stretchViewHeight == originalHeight && deltaY > 0 && (scrollState == 0 ||
                                                scrollState == 1)))) {

                            ViewGroup.LayoutParams params = stretchView.getLayoutParams();
                            // The compound assignment truncates to int. For example, at height 300
                            // a 3 px move adds 1.5, giving 301, while a 40 px move gives 320.
                            params.height += deltaY * DAMPING_FACTOR;
                            // Pushing up can shrink the view back only as far as its resting
                            // height.
                            if (params.height < originalHeight) {
                                params.height = originalHeight;
                            }
                            stretchView.setLayoutParams(params);
                            lastTouchY = touchY;

                            // Consumes the move so the list does not scroll while the header is
                            // stretching.
                            return true;
                        }

                        // Tracks the finger even when no stretch happens, so the next delta does
                        // not include this movement.
                        lastTouchY = touchY;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Until the first global layout, originalHeight stays 0. The listener removes itself after
     * that layout, so later stretched heights never replace the resting height.
     */
    public void setStretchView(View stretchView) {
        this.stretchView = stretchView;
        getContainer().setLayoutFlags(393216);

        this.stretchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                StretchHeaderPart.this.stretchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                originalHeight = StretchHeaderPart.this.stretchView.getHeight();
            }
        });
    }

    public void animateBack() {
        // Needs stretchView set. Each frame writes the animated height into the existing layout
        // params and requests layout, bringing the view back to originalHeight over 250 ms.
        animator = ValueAnimator.ofInt(stretchView.getHeight(), originalHeight);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value = (Integer) animation.getAnimatedValue();
                stretchView.getLayoutParams().height = value;
                stretchView.requestLayout();
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

}
