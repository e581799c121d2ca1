/*
 * Sends error messages with their throwable to the Android log.
 */
package com.meituan.android.common.statistics.utils;

import android.util.Log;

public class Logger {

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
