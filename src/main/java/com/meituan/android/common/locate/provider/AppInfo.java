/*
 * Builds, on first getInstance, one process-wide holder of the package name and its versionName;
 * the volatile field with double-checked locking lets concurrent first calls create just one.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;

/**
 * The host app's name and version, as sent with location requests.
 */
public class AppInfo {
    private static volatile AppInfo instance;

    public final String appName;
    public final String appVersion;

    private AppInfo(Context context) {
        appName = context.getPackageName();
        // Left empty when the package lookup throws.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        appVersion = version;
    }

    public static AppInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
