/*
 * Thin static wrappers over android.util.Log at info, warning and error level, for the log
 * library's own output, such as RemoteAppender's flushed batches.
 */
package com.dianping.codelog.util;

import android.util.Log;

/**
 * The log of the log library itself.
 */
public class InternalLogger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
