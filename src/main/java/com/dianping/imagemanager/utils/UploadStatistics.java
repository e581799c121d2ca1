/*
 * Writes load and upload metrics as one debug log line under the imagemonitor tag; every public
 * method ends in uploadWithExtra, which only formats and logs.
 */
package com.dianping.imagemanager.utils;

import android.util.Log;

import java.util.Random;

/**
 * Load and upload metrics of the image library: name, code, bytes up and down and the time taken.
 */
public class UploadStatistics {
    private static final String TAG = "imagemonitor";
    /**
     * One shared Random decides sampling for all callers.
     */
    private static final Random random = new Random();

    public static void upload(String name, int code, int requestBytes, int responseBytes, int time) {
        uploadWithExtra(name, code, requestBytes, responseBytes, time, null);
    }

    /**
     * Reports one call in every sampleBase/sampleRate (5 of 10000 reports about one in 2000).
     */
    public static void uploadSampled(String name, int code, int requestBytes, int responseBytes, int time, int sampleRate, int sampleBase) {
        // nextInt(sampleBase) is uniform over 0..sampleBase-1, so the chance is
        // sampleRate/sampleBase, e.g. 1 of 100 passes only a draw of 0; sampleBase must be
        // positive or nextInt throws.
        if (random.nextInt(sampleBase) < sampleRate) {
            upload(name, code, requestBytes, responseBytes, time);
        }
    }

    public static void uploadWithExtra(String name, int code, int requestBytes, int responseBytes, int time, String extra) {
        // For example name "load", code 200, 10 up, 2048 down and 35 ms logs "load code=200 up=10
        // down=2048 time=35"; a null extra adds nothing.
        Log.d(TAG, name + " code=" + code + " up=" + requestBytes + " down=" + responseBytes + " time=" + time
                + (extra == null ? "" : " " + extra));
    }

    public static void report(String name, int code, int requestBytes, int responseBytes, int time) {
        upload(name, code, requestBytes, responseBytes, time);
    }

    public static void report(String name, int code, int requestBytes, int responseBytes, int time, String channelId) {
        // The channel goes in the extra as channel=<id>; a null id prints channel=null.
        uploadWithExtra(name, code, requestBytes, responseBytes, time, "channel=" + channelId);
    }
}
