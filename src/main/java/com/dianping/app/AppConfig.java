package com.dianping.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dianping.helper.ChannelUtils;

import java.util.UUID;

/**
 * Facts about the installed app and the device, read from the running application.
 */
public class AppConfig {

    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static String uuid;

    private static Context context() {
        return DPApplication.instance();
    }

    /**
     * True for a debuggable build; the debug screens and domain settings work only then.
     */
    public static boolean isDebug() {
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String buildNumber() {
        return String.valueOf(getVersionCode());
    }

    /**
     * The distribution channel, as ChannelUtils reads it from the installed APK.
     */
    public static String channel() {
        return ChannelUtils.getChannel(context());
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static synchronized String getUuid() {
        if (uuid == null) {
            SharedPreferences prefs = context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE);
            uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    /**
     * Changes with each start of the process.
     */
    public static String sessionId() {
        return SESSION_ID;
    }

    public static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String deviceId() {
        return androidId(context());
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String userAgent() {
        return "MApi 1.1 (" + context().getPackageName() + " " + getVersionName() + "; Android " + Build.VERSION.RELEASE + ")";
    }

    public static String serialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String imei() {
        return telephonyId(false);
    }

    public static String simSerialNumber() {
        return telephonyId(true);
    }

    private static String telephonyId(boolean sim) {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : sim ? tm.getSimSerialNumber() : tm.getImei();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String wifiMac() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    public static boolean isSoundMuted() {
        return false;
    }

    /**
     * Web pages opened by the app get its parameters (token, city...) added to their URL.
     */
    public static boolean shouldDecorateUrl() {
        return true;
    }

    /**
     * A debug build stops at an error that a release build only logs.
     */
    public static boolean shouldTreatAsFatal() {
        return isDebug();
    }
}
