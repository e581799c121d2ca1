// Stand-in for the Logan network-log SDK's facade: writes go to the log file; an upload flushes it and reports what it would send.
package com.dianping.networklog;

import android.util.Log;

public class NetworkLogger {

    private static final String TAG = "networklog";

    public static void write(String text, int type) {
        LogWriter.write(text, type);
    }

    public static void log(String text) {
        LogWriter.write(text, 0);
    }

    /**
     * Flushes the log of the given days (all of it when none are named) for upload under the dpid.
     */
    public static void upload(String[] dates, String dpid) {
        LogWriter.flush();
        long size = LogService.logFile == null ? 0 : LogService.logFile.length();
        Log.i(TAG, "upload " + size + " bytes of " + (dates.length == 0 ? "all days" : String.join(",", dates)) + " for " + dpid);
    }
}
