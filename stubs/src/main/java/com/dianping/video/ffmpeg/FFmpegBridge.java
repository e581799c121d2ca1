// Stand-in for the FFmpeg JNI bridge: no native FFmpeg runs here, so each command is logged and reported as not run.
package com.dianping.video.ffmpeg;

import android.text.TextUtils;
import android.util.Log;

public class FFmpegBridge {
    public static final String TAG = "FFmpegBridge";

    /**
     * Runs an ffmpeg command line; false, as no FFmpeg library is loaded.
     */
    public static boolean execute(String[] command) {
        Log.i(TAG, TextUtils.join(" ", command));
        return false;
    }
}
