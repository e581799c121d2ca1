package com.dianping.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dianping.helper.DensityUtils;

/**
 * Reads the screen size; the dp, sp and pixel conversions are DensityUtils'.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dipToPx(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return DensityUtils.pxToDip(context, pxValue);
    }

    public static float sp2px(Context context, float spValue) {
        return DensityUtils.spToPx(context, spValue);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * A size that is already in pixels (such as getDimensionPixelSize gives), as an int pixel count.
     */
    public static int getPixelSize(Context context, int pixelSize) {
        return pixelSize;
    }
}
