/*
 * Polls every 500 ms to decide whether this app is in the foreground, and shows or hides the
 * floating debug window to match. onStartCommand creates the window controller and one timer on
 * first start. The timer thread only checks state and posts show or hide to the Handler, which was
 * created on the service's main thread, so window changes happen there. onDestroy cancels the
 * timer, drops pending posts and hides the window; binding returns null.
 */
package com.dianping.debug;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DebugWindowService extends Service {
    DebugWindowManager windowController;
    Handler handler = new Handler();
    private Timer timer; //轮询定时器

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null checks keep repeated start commands to a single controller and a single timer;
        // the controller exists before the first tick needs it.
        if (windowController == null) {
            windowController = new DebugWindowManager();
        }
        if (timer == null) {
            timer = new Timer();
            // The first check runs immediately, then at a fixed 500 ms rate on the timer's own
            // thread.
            timer.scheduleAtFixedRate(new ForegroundCheckTask(), 0, 500);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further checks from being scheduled, and clearing the field lets a
        // later start create a fresh timer. A service stopped before it started has neither.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A null token removes every pending show or hide runnable, so none can run after the
        // window is hidden below.
        handler.removeCallbacksAndMessages(null);
        if (windowController != null) {
            windowController.hide(getApplicationContext());
        }
    }

    private boolean isAppInForeground() {
        // From API 21 getRunningTasks no longer lists other apps' tasks, so the process-state
        // check is used there instead.
        if (Build.VERSION.SDK_INT < 21) {
            return isTopActivityOfThisApp();
        } else {
            return isAppProcessForeground();
        }
    }

    private boolean isTopActivityOfThisApp() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and it counts only when both its top and base activities
        // belong to this package.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks != null) {
            String packageName = getPackageName();
            Iterator<ActivityManager.RunningTaskInfo> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo taskInfo = iterator.next();
                if (taskInfo.topActivity.getPackageName().equals(packageName) && taskInfo.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAppProcessForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Field processStateField;
        try {
            // processState is not a public field, so it is read by reflection; if it cannot be
            // found the app counts as background and the window is never shown.
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo process : list) {
                // The first foreground process with a zero reason code in the top state decides
                // the answer, which is true only if it is this process.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.importanceReasonCode == 0) {
                    try {
                        int ps = processStateField.getInt(process);
                        // 2: hidden process state "top"
                        if (ps == 2) {
                            return process.pid == android.os.Process.myPid();
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private boolean isHomeLauncherOnTop() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
        if (runningTasks == null) return false;
        return getHomeLauncherPackages().contains(runningTasks.get(0).topActivity.getPackageName());
    }

    /**
     * Collects the package of every activity that resolves the home intent, that is, the installed
     * launchers.
     */
    private List<String> getHomeLauncherPackages() {
        List<String> packageNames = new ArrayList<>();
        PackageManager manager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> infoList = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infoList) {
            packageNames.add(info.activityInfo.packageName);
        }
        return packageNames;
    }

    class ForegroundCheckTask extends TimerTask {
        @Override
        public void run() {
            boolean isAppInForeground = isAppInForeground();

            // isShowing is read on the timer thread before posting, so two ticks can both post
            // show; the null check inside show makes the second post do nothing.
            if (isAppInForeground && !windowController.isShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        windowController.show(getApplicationContext());
                    }
                });

            } else if (!isAppInForeground && windowController.isShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        windowController.hide(getApplicationContext());
                    }
                });
            }
        }
    }
}
