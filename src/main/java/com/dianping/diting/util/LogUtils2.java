/*
 * Writes the diting tracker's warnings to the Android log under one fixed tag.
 */
package com.dianping.diting.util;

import android.util.Log;

/**
 * The diting tracker's log.
 */
public final class LogUtils2 {

    private static final String TAG = "diting";

    private LogUtils2() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
