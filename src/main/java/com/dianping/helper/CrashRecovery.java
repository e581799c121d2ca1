/*
 * Decides on each recorded crash whether the app should try to recover, by comparing an MD5 of the
 * crash info and the crash time with the values stored for the previous crash. recordCrash writes
 * the hash, the time and a recovery flag as strings into one preference file through PrefsHelper.
 * shouldRecover reads the flag back, and clearCrashInfo wipes the file.
 */
package com.dianping.helper;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;

public class CrashRecovery {

    private static final String PREFS_NAME = "crash_recovery_info";

    private static final String KEY_CRASH_TIME = "crash_time";
    private static final String KEY_INFO_MD5 = "crash_info_md5";
    private static final String KEY_SHOULD_RECOVERY = "should_recovery";

    // 两次闪退间隔时间阈值为10秒
    private static final long CRASH_WINDOW_MS = 10000;

    public static void recordCrash(Context context, String info) {

        String md5 = "";
        String lastInfoMd5;
        long crashTime;

        try {
            // 上次的日志的md5
            lastInfoMd5 = getString(context, KEY_INFO_MD5, "");

            // 上次的闪退时间
            crashTime = Long.parseLong(getString(context, KEY_CRASH_TIME, String.valueOf(0)));

            // 本次闪退的md5
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(info.getBytes());
            // The digest is read as a positive BigInteger and printed in hex, which drops leading
            // zeros; the stored hash was made the same way, so the two strings stay comparable.
            md5 = new BigInteger(1, m.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            lastInfoMd5 = "";
            md5 = "";
            crashTime = 0;
        }

        // A missing or non-positive stored time becomes now, which gives an interval of about zero
        // below.
        crashTime = Math.max(crashTime, 0);
        if (crashTime == 0) {
            crashTime = System.currentTimeMillis();
        }

        boolean shouldRecovery = true;
        // On a repeat crash the stored time is kept, so the window runs from the first crash of a
        // series. Worked example: the same hash at 100000 ms and then 105000 ms gives 5000 ≤
        // 10000, so there is no recovery. A third crash at 112000 ms gives 12000, so recovery
        // happens and the time is reset.
        long interval = System.currentTimeMillis() - crashTime;

        // 如果“两次异常的堆栈信息相同”并且“两次异常间隔时间不超过阈值”，就不执行恢复
        if (lastInfoMd5.equals(md5) && interval <= CRASH_WINDOW_MS) {
            shouldRecovery = false;
        } else {
            crashTime = System.currentTimeMillis();
        }

        PrefsHelper.edit(context, PREFS_NAME)
                .put(KEY_CRASH_TIME, String.valueOf(crashTime))
                .put(KEY_INFO_MD5, md5)
                .put(KEY_SHOULD_RECOVERY, String.valueOf(shouldRecovery))
                .apply();
    }


    public static boolean shouldRecover(Context context) {
        // Reads true when nothing has been stored yet.
        return Boolean.valueOf(getString(context, KEY_SHOULD_RECOVERY, String.valueOf(true)));
    }

    public static void clearCrashInfo(Context context) {
        PrefsHelper.clear(context, PREFS_NAME);
    }

    private static void putString(Context context, String key, String str) {
        PrefsHelper.putString(context, PREFS_NAME, key, str);
    }

    private static String getString(Context context, String key, String defValue) {
        return PrefsHelper.getString(context, PREFS_NAME, key, defValue);
    }
}
