/*
 * Draws a chevron or a cross from two straight lines with one paint. The paint's colour and stroke
 * width come from XML attributes and, when the switch attribute is set, from the theme's primary
 * colour. In touch mode the view becomes clickable and, while attached, owns a RippleDrawer that
 * receives every touch event and is painted beneath the lines. When that ripple's animation ends
 * or is cancelled, the registered back-press listener is told false. Detach drops both the ripple
 * and the listener, so a listener must be set again after the view is reattached.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.widget.effect.RippleDrawer;

public class LoadingView extends View {

    private static final String TAG = LoadingView.class.getSimpleName();

    /**
     * 画笔
     */
    private Paint paint = new Paint();
    /**
     * 激活态颜色
     */
    private int activeColor = Color.parseColor("#06C1AE");
    /**
     * 未激活态颜色
     */
    private int inactiveColor = Color.parseColor("#696969");
    /**
     * 画笔画实线宽度，px单位
     */
    private int paintWidth = 5;

    /**
     * 逆向绘制
     */
    private boolean drawReverse = false;

    /**
     * 触摸模式
     */
    private boolean touchMode = false;

    /**
     * Exists only while attached and only in touch mode; onDraw and onTouchEvent read it without a
     * null check, so they depend on both conditions holding.
     */
    private RippleDrawer ripple = null;

    /**
     * 绘制交叉线
     */
    private boolean drawCross = false;

    /**
     * 透明度
     */
    private int alphaValue = 255;

    /**
     * 显示动画
     */
    private ValueAnimator showAnimator = null;

    /**
     * 隐藏动画
     */
    private ValueAnimator hideAnimator = null;

    /**
     * Receives false when the ripple animation ends or is cancelled; cleared on detach.
     */
    ResultCallback<Boolean> backPressListener = null;

    public LoadingView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, Paint paint) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 应用属性
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YodaXmlConfig,
                defStyleAttr, 0);
        drawReverse = typedArray.getBoolean(R.styleable.YodaXmlConfig_yoda_reverse, false);
        touchMode = typedArray.getBoolean(R.styleable.YodaXmlConfig_yoda_touchMode, false);
        inactiveColor = typedArray.getColor(R.styleable.YodaXmlConfig_yoda_paint_color,
                inactiveColor);
        // The width is truncated to whole pixels; without the attribute it stays at the 5 px
        // default.
        paintWidth = typedArray.getDimensionPixelOffset(R.styleable.YodaXmlConfig_yoda_paint_width,
                paintWidth);
        boolean animate = typedArray.getBoolean(R.styleable.YodaXmlConfig_yoda_animate, false);
        //增加主题支持
        boolean configSwitch = typedArray.getBoolean(R.styleable.YodaXmlConfig_yoda_switch, false);
        YodaLog.logFailure(TAG, "mDrawReverse:" + drawReverse + ",animate:" + animate + ",configSwitch:" + configSwitch);
        // This is applied after the XML colour, so with the switch on, the theme colour wins over
        // yoda_paint_color.
        if (configSwitch) {
            inactiveColor = UiThemeManager.getConfig().getPrimaryColor();
        }
        typedArray.recycle();
        updatePaint(drawCross);
        // Being clickable makes the base onTouchEvent return true for a press, so the view keeps
        // receiving the rest of the gesture that the ripple tracks.
        if (touchMode) {
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (touchMode) {
            ripple = new RippleDrawer(this)
                    .setAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Posting defers the listener call until the animator callback has
                            // returned; the null check runs at that later time, so a detach in
                            // between silences it.
                            post(() -> notifyBackPressed());
                        }

                        void notifyBackPressed() {
                            if (backPressListener != null) {
                                backPressListener.onResult(false);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            post(() -> notifyBackPressedOnCancel());
                        }

                        void notifyBackPressedOnCancel() {
                            if (backPressListener != null) {
                                backPressListener.onResult(false);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (touchMode) {
            // The ripple is painted first so the lines land on top of it.
            ripple.draw(canvas);
        }
        // For a 40 by 60 view, the chevron runs from (30,0) to (10,30) to (30,60) and points left,
        // or with reverse from (10,0) to (30,30) to (10,60) and points right; integer division
        // turns a width of 10 into x values 2 and 7.
        if (drawCross) {
            //画个交叉叉号
            canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
            canvas.drawLine(getWidth(), 0, 0, getHeight(), paint);

        } else {
            //画个箭头
            if (drawReverse) {
                //lt r<-
                canvas.drawLine(getWidth() / 4, 0, getWidth() * 3 / 4, getHeight() / 2, paint);
                //lb
                canvas.drawLine(getWidth() * 3 / 4, getHeight() / 2, getWidth() / 4, getHeight(),
                        paint);
            } else {
                //rt
                canvas.drawLine(getWidth() * 3 / 4, 0, getWidth() / 4, getHeight() / 2, paint);
                //lb
                canvas.drawLine(getWidth() / 4, getHeight() / 2, getWidth() * 3 / 4, getHeight(),
                        paint);

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchMode)
            ripple.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    /**
     * 设置透明度，范围0~1
     */
    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        super.setAlpha(alpha);
        // This check covers a call from the superclass constructor, which can run before the paint
        // field initializer has assigned paint; an alpha of 0.5 becomes a paint alpha of 127.
        if (paint != null) {
            paint.setAlpha((int) (alpha * 255));
        }
    }

    /**
     * Sets the stroke width and colour, using the active colour when the argument is true and the
     * inactive colour otherwise, then invalidates so the next frame uses them.
     */
    private void updatePaint(boolean active) {
        //抗锯齿
        paint.setAntiAlias(true);
        //设置画笔宽度
        paint.setStrokeWidth(paintWidth);
        //颜色
        if (active) {
            paint.setColor(activeColor);
        } else {
            paint.setColor(inactiveColor);
        }
        invalidate();
    }

    public void setBackPressListener(ResultCallback<Boolean> backPressListener) {
        this.backPressListener = backPressListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (touchMode) {
            // This release pairs with the creation in onAttachedToWindow, so each attach builds a
            // fresh ripple.
            ripple.release();
            ripple = null;
        }
        backPressListener = null;
    }
}
