/*
 * Rate-limits crash uploads per crash type and reads per-type on/off switches. Types 1, 2 and 3
 * each keep their own SharedPreferences file holding the start of the current window and a count.
 * shouldReport both decides and records, so a call that returns true counts as an upload.
 * isReportEnabled reads the SwitchManager switch named for the type.
 */
package com.dianping.crashreport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.switcher.SwitchManager;

import java.util.Iterator;
import java.util.List;

public class CrashReportPolicy implements ReportPolicy {

    private static final String crashPrefsName = "crash_preferences";
    private static final String jniPrefsName = "jni_crash_preferences";
    private static final String anrPrefsName = "anr_crash_preferences";
    /**
     * Up to five uploads per type per window. The window is 24 h, or 86,400,000 ms, counted from
     * the window's first report rather than sliding.
     */
    private static int crashReportLimit = 5;
    private static int jniReportLimit = 5;
    private static int anrReportLimit = 5;
    private static long reportWindowMillis = 24l * 60 * 60 * 1000;

    @Override
    public boolean shouldReport(int crashType, boolean debug, Application context) {
        //上传符合条件(5次，24小时之内)则执行上传动作
        String crashSharedPrefsName = "";
        int limit = 0;
        // An unknown type keeps the empty preferences name and a limit of 0, so inside a window it
        // is refused unless debug is on.
        if (crashType == 1) {
            crashSharedPrefsName = crashPrefsName;
            limit = crashReportLimit;
        } else if (crashType == 2) {
            crashSharedPrefsName = jniPrefsName;
            limit = jniReportLimit;
        } else if (crashType == 3) {
            crashSharedPrefsName = anrPrefsName;
            limit = anrReportLimit;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(crashSharedPrefsName, Context.MODE_PRIVATE);
        long nowTime = System.currentTimeMillis();
        long baseReportTime = sharedPreferences.getLong("baseReportTime", 0);
        int reportCount = sharedPreferences.getInt("reportCount", 0);
        boolean result = false;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Trace with limit 5: the first call sees baseReportTime 0 and takes the reset branch,
        // storing count 1. The next four calls in the window raise the count to 5 and return true.
        // The sixth finds 5 >= 5 and returns false. A clock set back so that now is not after the
        // base also starts a new window.
        if (nowTime - baseReportTime > 0 && nowTime - baseReportTime < reportWindowMillis) {
            // Debug mode ignores the limit but still increments the count.
            if (!debug && reportCount >= limit) {
                result = false;
            } else {
                editor.putInt("reportCount", reportCount + 1);
                // apply updates memory at once and writes to disk asynchronously.
                editor.apply();
                result = true;
            }
        } else {
            editor.putLong("baseReportTime", nowTime);
            editor.putInt("reportCount", 1);
            editor.apply();
            result = true;
        }
        return result;
    }

    @Override
    public boolean isReportEnabled(int crashType) {
        boolean enabled = false;
        if (crashType == 1) {
            enabled = SwitchManager.getInstance().isEnabled("crash");
        } else if (crashType == 2) {
            enabled = SwitchManager.getInstance().isEnabled("jni");
        } else if (crashType == 3) {
            enabled = SwitchManager.getInstance().isEnabled("anr");
        }
        return enabled;
    }

    /**
     * Looks for a running process with this process id and the package name as its process name.
     * It returns false when the ActivityManager or its process list is unavailable.
     */
    private boolean isAppProcessRunning(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String pkgName = context.getPackageName();
            int pid = android.os.Process.myPid();

            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfos.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                if (appProcess.pid == pid && pkgName.equals(appProcess.processName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
