/*
 * A floating debug button that can be dragged, snaps to the nearer left or right screen edge on
 * release, and opens the app's debug page on a tap. Finger positions are kept as screen
 * coordinates with the status bar height subtracted from y. The window's top-left is the finger
 * position minus where the finger first touched inside the view. The constructor publishes the
 * view's size in static fields that the window manager reads before adding it, and setParams must
 * be called before any touch.
 */
package com.dianping.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dianping.app.DPApplication;

import java.lang.reflect.Field;

/**
 * 小浮窗View的实现
 */
public class DebugWindowSmallView extends LinearLayout {

    /**
     * 记录小浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录小浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 用于更新小浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float rawX;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float rawY;

    /**
     * Screen position at the press, compared on release to tell a tap from a drag.
     */
    private float touchDownRawX;
    private float touchDownRawY;

    /**
     * 记录手指按下时在小浮窗的X坐标
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小浮窗的Y坐标
     */
    private float touchOffsetY;

    private int screenWidth;
    private int screenHeight;

    Context context;
    private View layoutView;
    /**
     * Static and shared by all instances; 0 means not yet found, so a failed lookup is tried again
     * on each call.
     */
    private static int cachedStatusBarHeight;

    public DebugWindowSmallView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.debug_window_small, this);
        layoutView = findViewById(R.id.small_window_layout);
        // These are the sizes declared on the inflated layout, not measured sizes.
        viewWidth = layoutView.getLayoutParams().width;
        viewHeight = layoutView.getLayoutParams().height;
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                highlight();
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                snapToEdge();
                // snapToEdge has already rewritten rawX to the snapped position, so the tap test
                // uses it. For a view resting at x 0 and touched 20 px in, rawX is 20 at the press
                // and 20 again after the snap, so a still finger opens the page. A move of 3 px or
                // more on either axis counts as a drag.
                if (Math.abs(touchDownRawX - rawX) >= 3 || Math.abs(touchDownRawY - rawY) >= 3) {
                    break;
                } else openDebugPage();
                break;
        }
        return true;
    }

    private void highlight() {
        layoutView.getBackground().setAlpha(255);
    }

    private void snapToEdge() {
        layoutView.getBackground().setAlpha(80);
        int xInScreen = (int) (rawX - touchOffsetX);
        int xInScreenCenter = screenWidth / 2;
        // The window goes to the edge nearer its centre: on a 1080-wide screen with a 100-wide
        // view, a left edge at 400 gives a centre of 450, below 540, so x becomes 0; a left edge
        // at 600 gives x 980.
        int newX = xInScreen + viewWidth / 2 < xInScreenCenter ? 0 : screenWidth - viewWidth;
        rawX = newX + touchOffsetX;
        updatePosition();
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    private void updatePosition() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        // With no window animation, each drag step moves the window directly.
        layoutParams.windowAnimations = 0;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void openDebugPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_scheme) + "://debug"));
        // The intent goes only to this package, and NEW_TASK is needed because it is started from
        // the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(context.getPackageName());
        DPApplication.instance().startActivity(intent);
    }

    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // The status bar height is looked up through the internal dimen class; if that
                // fails it stays 0 and y is not adjusted.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int res = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedStatusBarHeight;
    }
}
