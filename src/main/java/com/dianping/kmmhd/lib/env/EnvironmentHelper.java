package com.dianping.kmmhd.lib.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package and version, for code that runs without an activity.
 */
public class EnvironmentHelper {

    private static String packageName;
    private static Context appContext;
    private static String versionName;
    private static int versionCode;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Reads the version of the package set before; without one, the context's own package.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }
}
