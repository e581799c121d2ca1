package com.dianping.util;

import android.util.Log;

/**
 * Logging that stays quiet until logLevel is lowered (debug builds set it to Log.VERBOSE).
 */
public class Log2 {

    private static final String DEFAULT_TAG = "dianping";

    /**
     * Messages below this android.util.Log level are dropped; Integer.MAX_VALUE turns all off.
     */
    public static int logLevel = Integer.MAX_VALUE;

    public static boolean isLoggable(int level) {
        return level >= logLevel;
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg, t);
        }
    }
}
