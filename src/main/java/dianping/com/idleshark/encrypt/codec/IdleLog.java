/*
 * Logging helpers with one tag: debug and error go to the Android log only while enabled is true,
 * and networkLog always forwards to NetworkLogger with the tag as a prefix.
 */
package dianping.com.idleshark.encrypt.codec;

import android.util.Log;

public class IdleLog {
    private static String TAG = "idle_tunnel";
    public static boolean enabled = true;

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void networkLog(String message) {
        com.dianping.networklog.NetworkLogger.log(TAG + " : " + message);
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
