package com.dianping.kmmhd.lib.env;

import android.content.Context;

/**
 * The app's package and context, for code that runs without an activity. The version is
 * AppConfig's.
 */
public class EnvironmentHelper {

    private static String packageName;
    private static Context appContext;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Keeps the application context; without a package set before, the context's own package.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (packageName == null) {
            packageName = context.getPackageName();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
