package com.dianping.imagemanager.utils;

import android.util.Log;

import com.dianping.imagemanager.env.ImageManager;

/**
 * Tagged logging of the image library: debug and log lines only in debug mode, errors always.
 */
public class LogUtils2 {

    public static void debug(String tag, String msg) {
        if (ImageManager.getInstance().debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (ImageManager.getInstance().debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
