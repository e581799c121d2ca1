package com.meituan.epassport.utils;

import android.util.Log;

/**
 * Log output of the SDK; debug lines and the HTTP log only when the app asks for them.
 */
public class Logger {
    public static boolean enabled = false;

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
