/*
 * Thin static wrappers that send debug, info and error messages, with a tag, to Android's Log.
 */
package com.tencent.cos.util;

import android.util.Log;

public class CosLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
