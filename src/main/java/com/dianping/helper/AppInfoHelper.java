package com.dianping.helper;

import android.content.Context;

import com.dianping.app.AppConfig;

/**
 * The installed package's version and the device's IMEI, as the debug screens show them: the
 * application's own values, read through AppConfig.
 */
public class AppInfoHelper {

    public static String versionName(Context context) {
        return AppConfig.getVersionName();
    }

    public static int versionCode(Context context) {
        return AppConfig.getVersionCode();
    }

    /**
     * Empty when the device has none or the phone-state permission is not granted.
     */
    public static String imei(Context context) {
        return AppConfig.imei();
    }
}
