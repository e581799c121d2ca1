package com.dianping.video.util;

import android.util.Log;

/**
 * Reports the errors of the video SDK (to the log).
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e("VideoSDK", "error in the video SDK", throwable);
    }
}
