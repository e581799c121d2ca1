/*
 * Wraps android.util.Log so that every call is dropped unless the static enabled flag is true.
 * Each level has overloads with and without a Throwable, and each passes the tag, message and
 * throwable straight to Log.
 */
package com.dianping.kmmhd.base.util;

import android.util.Log;

import com.dianping.app.AppConfig;

public class AppLog {

    /**
     * Set from AppConfig.isDebug() when the class loads; because it is public and not final,
     * assigning it later switches every method here on or off at once.
     */
    public static boolean enabled = AppConfig.isDebug();

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.v(tag, msg, t);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.i(tag, msg, t);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.w(tag, msg, t);
        }
    }

    /**
     * Logs only the throwable's stack trace under the tag, with no message.
     */
    public static void warn(String tag, Throwable t) {
        if (enabled) {
            Log.w(tag, t);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, msg, t);
        }
    }

}
