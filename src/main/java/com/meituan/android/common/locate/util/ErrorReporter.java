package com.meituan.android.common.locate.util;

import android.util.Log;

import com.meituan.android.common.locate.log.LogHelper;

/**
 * Records an error with its stack trace in the locate log under the given tag.
 */
public class ErrorReporter {

    public static void report(Throwable throwable, String tag) {
        LogHelper.record(tag, Log.getStackTraceString(throwable));
    }
}
