/*
 * Static helpers that hand each call straight to ScreenUtils with the same arguments. The int
 * results carry whatever rounding ScreenUtils applies.
 */
package com.dianping.agentsdk.framework;

import android.content.Context;

import com.dianping.util.ScreenUtils;

/**
 * Unit conversions and screen sizes for agents and page parts: those of ScreenUtils.
 */
public class AgentUtils {

    /**
     * Converts density-independent pixels to pixels for the context's display.
     */
    public static int dip2px(Context context, float dipValue) {
        return ScreenUtils.dip2px(context, dipValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return ScreenUtils.px2dip(context, pxValue);
    }

    public static int getScreenWidthPixels(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeightPixels(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
