/*
 * Answers questions about the running app and starts its screens. The checks resolve an Intent
 * through the PackageManager or scan ActivityManager's running-process list for this package. The
 * open and launch methods build an Intent and pass it to startActivitySafely. getLauncherActivity
 * builds on getLaunchIntent, and the crash-recovery checks build on isProcessRunning and the
 * process start time.
 */
package com.dianping.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

  /**
   * Window in milliseconds (10000 ms, so 10 seconds) that hasRecentlyRestarted compares against
   * the time since this process started.
   */
  private static final long RECENT_RESTART_MS = 10000;

  /**
   * 判断当前app的进程是否正常运行中
   */
  public static boolean isProcessRunning(Context context) {
    // Both the pid and the package name must match, so a secondary process of the app (whose
    // process name differs from the package name) is not counted. A null process list throws
    // inside the loop and ends in the catch, giving false.
    try {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
      String packageName = context.getPackageName();
      int myPid = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
        if (appProcess.pid == myPid && packageName.equals(appProcess.processName)) {
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * 判断当前URL是否可被打开
   */
  public static boolean canOpenUrl(Context context, String url) {
    // The emptiness check runs first, so Uri.parse is never reached for a null or empty url.
    return !TextUtils.isEmpty(url) && canHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  public static boolean canOpenActivity(Context context, Class<?> cls) {
    return canHandleIntent(context, new Intent(context, cls));
  }

  /**
   * 判断本应用中以类名给出的页面是否可被打开
   */
  public static boolean canLaunchActivity(Context context, String className) {
    return !TextUtils.isEmpty(className) && canHandleIntent(context, new Intent().setClassName(context, className));
  }

  /**
   * MATCH_DEFAULT_ONLY counts only activities whose filters accept CATEGORY_DEFAULT, which is what
   * startActivity with an implicit Intent can reach. A null context or intent answers false
   * without querying.
   */
  public static boolean canHandleIntent(Context context, Intent intent) {

    if (context == null || intent == null) {
      return false;
    }

    Context appContext = context.getApplicationContext();
    PackageManager packageManager = appContext.getPackageManager();
    List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return activities.size() > 0;
  }

  /**
   * 判断当前app进程的importance是否为FOREGROUND；获取不到进程列表时返回true
   */
  public static boolean isAppForeground(Context context) {
    // Only the process name is compared, not the pid, and the first entry named after the package
    // decides the result. A non-null list with no such entry gives false.
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
    if (runningProcesses != null) {
      for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
        if (info.processName.equals(context.getPackageName())) {
          return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * 获取本应用的启动Intent，并以新任务方式清空原任务栈
   *
   * @param context 任意Context
   */
  public static Intent getLaunchIntent(Context context) {
    Context appContext = context.getApplicationContext();
    PackageManager packageManager = appContext.getPackageManager();
    // getLaunchIntentForPackage returns null when the package declares no launcher activity, so
    // callers must handle a null result.
    Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
    if (intent != null) {
      // NEW_TASK together with CLEAR_TASK lets a non-Activity context start it and discards
      // whatever activities the task already held.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    return intent;
  }

  /**
   * 打开指定页面
   */
  public static void openUrl(Context context, String url) {
    startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * 打开指定页面
   */
  public static void openActivity(Context context, Class<?> cls) {
    startActivitySafely(context, new Intent(context, cls));
  }

  /**
   * 以新任务方式打开本应用中以类名给出的页面（可由Application启动）
   */
  public static void launchActivity(Context context, String className) {
    Intent intent = new Intent().setClassName(context, className);
    // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity; CLEAR_TASK also
    // empties the task, so the target becomes its only activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivitySafely(context, intent);
  }

  /**
   * 本应用启动页的类名；没有启动页时为null
   */
  public static String getLauncherActivity(Context context) {
    Intent intent = getLaunchIntent(context);
    // The component is checked separately because the launch Intent can exist without an explicit
    // component.
    return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
  }

  /**
   * 崩溃恢复只在本应用的主进程中进行
   */
  public static boolean isRecoveryEnabled(Context context) {
    // Recovery is allowed only when isProcessRunning finds an entry matching both this pid and the
    // package name.
    return isProcessRunning(context);
  }

  /**
   * 当前进程是否在最近10秒内启动（例如刚被崩溃恢复重启），此时再次崩溃不再重启
   */
  public static boolean hasRecentlyRestarted(Context context) {
    // Example: if elapsedRealtime is 125000 and the process started at 118000, the difference 7000
    // is under 10000, so this returns true.
    return SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime() < RECENT_RESTART_MS;
  }

  /**
   * Only a null intent is skipped, for example a missing launch Intent. Any other intent goes
   * straight to context.startActivity.
   */
  public static void startActivitySafely(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    context.startActivity(intent);
  }
}
