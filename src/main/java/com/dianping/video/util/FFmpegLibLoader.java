package com.dianping.video.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Loads the FFmpeg libraries from a folder, in the order they depend on each other.
 */
public class FFmpegLibLoader {
    private static final String[] LIBRARIES = {"libavutil.so", "libswresample.so", "libavcodec.so", "libavformat.so",
            "libswscale.so", "libavfilter.so", "libffmpegtool.so"};

    public boolean loadLibraries(Context context, String path) {
        try {
            for (String library : LIBRARIES) {
                System.load(new File(path, library).getAbsolutePath());
            }
            return true;
        } catch (Throwable t) {
            Log.w("FFmpegLibLoader", "FFmpeg libraries not loaded from " + path + ": " + t);
            return false;
        }
    }
}
