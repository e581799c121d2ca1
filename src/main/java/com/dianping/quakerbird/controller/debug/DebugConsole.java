package com.dianping.quakerbird.controller.debug;

import android.util.Log;

import com.dianping.quakerbird.EnvInfo;

/**
 * Controller messages for a debug build (QBService.init with isDebug); level 0 is an error.
 */
public class DebugConsole {
    private static final String TAG = "QBDebugConsole";
    private static final DebugConsole instance = new DebugConsole();

    public static DebugConsole getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return EnvInfo.getInstance(null).debug;
    }

    public void report(String message, int level) {
        if (level == 0) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
