package com.meituan.android.common.locate.util;

import android.util.Log;

/**
 * Debug logging of the locate SDK, shown when the "locate" tag is loggable at DEBUG.
 */
public class LogUtils {
    private static final String TAG = "locate";

    public static boolean isLogEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String message) {
        if (isLogEnabled()) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void log(Throwable throwable) {
        log(LogUtils.class, throwable);
    }

    public static void log(Class<?> source, Throwable throwable) {
        if (isLogEnabled()) {
            Log.d(TAG, source.getSimpleName() + ": " + throwable, throwable);
        }
    }
}
