/*
 * Static holder for screen width, height and status bar height, set by application code. Each
 * getter returns a fallback of 720, 1280 or 40 while its value is still -1 or lower, so callers
 * such as BitmapUtils always get a usable size. loadStatusBarHeight only measures the height and
 * does not store it; the caller must pass the result to setStatusBarHeight.
 */
package com.dianping.kmmhd.pricelist.gallery.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ScreenConfig {

    private static Context context = null;
    private static int screenHeight = -1;
    private static int screenWidth = -1;
    private static int statusBarHeight = -1;

    private final static String KEY_WIDTH = "WIDTH";
    private final static String KEY_HEIGHT = "HIGHT";
    private final static String KEY_TOP = "TOP";

    public static void setContext(Context context) {
        ScreenConfig.context = context;
    }

    /**
     * 设置屏幕高度
     */
    public static void setScreenHeight(int screenHeight) {
        ScreenConfig.screenHeight = screenHeight;
    }

    public static int getScreenHeight() {
        // Zero counts as set; only negative values trigger the fallback.
        if (screenHeight <= -1) {
            return 1280;
        }
        return screenHeight;
    }

    /**
     * 设置屏幕宽度
     */
    public static void setScreenWidth(int screenWidth) {
        ScreenConfig.screenWidth = screenWidth;

    }

    public static int getScreenWidth() {
        if (screenWidth <= -1) {
            return 720;
        }
        return screenWidth;
    }

    /**
     * 设置状态栏高度
     */
    public static void setStatusBarHeight(int statusBarHeight) {
        ScreenConfig.statusBarHeight = statusBarHeight;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight <= -1) {
            return 40;
        }
        return statusBarHeight;
    }

    public static int loadStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // Reads the platform's status_bar_height dimension id by reflection and resolves it to
            // pixels for the given context. Any failure leaves the result at -1.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
