// Stand-in for NVNetwork's log helper: lines to logcat under the network's tag or the caller's.
package com.dianping.nvnetwork.util;

import android.util.Log;

public class NetLog {

    private static final String TAG = "nvnetwork";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
