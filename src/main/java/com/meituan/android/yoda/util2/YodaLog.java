/*
 * Error logging that stays silent until enable sets a static flag. enable only ever sets the flag
 * to true, and the two log methods behave identically.
 */
package com.meituan.android.yoda.util2;

import android.util.Log;

public final class YodaLog {
    private static final String TAG_PREFIX = "yoda_";
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String tag, String message) {
        if (isEnabled()) {
            // Priority 6 is Log.ERROR; a tag such as net is logged as yoda_net.
            Log.println(6, TAG_PREFIX + tag, message);
        }
    }

    public static void logFailure(String tag, String message) {
        if (isEnabled()) {
            Log.println(6, TAG_PREFIX + tag, message);
        }
    }
}
