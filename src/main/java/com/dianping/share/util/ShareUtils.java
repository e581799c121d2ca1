/*
 * Reads the app's display label from its application info.
 */
package com.dianping.share.util;

import android.content.Context;

public class ShareUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
