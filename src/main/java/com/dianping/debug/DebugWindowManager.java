/*
 * Shows, hides and reports a single floating DebugWindowSmallView in its own overlay window. show
 * creates the view only when none is held and builds the layout params on the first show only;
 * hide detaches the view and clears the reference, so isShowing just reports whether a view is
 * held. Because the params and WindowManager are static, every instance and every later show
 * reuses them.
 */
package com.dianping.debug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.dianping.util.ScreenUtils;

public class DebugWindowManager {

    /**
     * 小吸附window的实例
     */
    private DebugWindowSmallView smallView;

    /**
     * 小吸附window的参数
     */
    private static WindowManager.LayoutParams layoutParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;

    void show(Context context) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        if (smallView == null) {
            smallView = new DebugWindowSmallView(context);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                layoutParams.width = DebugWindowSmallView.viewWidth;
                layoutParams.height = DebugWindowSmallView.viewHeight;
                // The window starts with its left edge at the screen width and its top at half the
                // height, e.g. x 1080 and y 960 on a 1080x1920 screen.
                layoutParams.x = screenWidth;
                layoutParams.y = screenHeight / 2;
            }
            // The view keeps this same params object, so dragging it changes layoutParams.x/y and
            // the next show reuses the last position.
            smallView.setParams(layoutParams);
            try {
                // On N and below the view is added without a permission check; newer versions need
                // Settings.canDrawOverlays to be true.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N || Settings.canDrawOverlays(context)) {
                    windowManager.addView(smallView, layoutParams);
                } else {
                    // Without overlay permission nothing is attached, so the next poll tries again.
                    smallView = null;
                }
            } catch (WindowManager.BadTokenException e) {
                smallView = null;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                // Unlike the other failure paths, smallView is kept here, so isShowing still
                // reports true.
                e.printStackTrace();
            }
        }
    }

    void hide(Context context) {
        // The parent check makes removeView run only on a view that was actually attached.
        if (smallView != null && smallView.getParent() != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallView);
            smallView = null;
        }
    }

    boolean isShowing() {
        return smallView != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private WindowManager getWindowManager(Context context) {
        // Fetched lazily and stored in the static field, which show then uses for addView.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
