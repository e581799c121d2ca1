/*
 * Writes the downloader's trace messages to the Android log at verbose level under the "starman"
 * tag.
 */
package com.dianping.starman.util;

import android.util.Log;

/**
 * The downloader's trace log.
 */
public class StarmanLogger {

    private static final String TAG = "starman";

    public static void log(String message) {
        Log.v(TAG, message);
    }
}
