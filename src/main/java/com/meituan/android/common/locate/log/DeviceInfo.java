/*
 * Builds JSON log records that pair a message with device and app details. init fills static
 * fields once per process (model, OS release, debug flag, the telephony device ID when available,
 * logger version, and package name with version), and each DeviceInfo instance adds its own
 * creation time and content. toJson merges both, and keys whose value is null are omitted by
 * putOpt. Records created before init have those static fields still unset.
 */
package com.meituan.android.common.locate.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public static final String libraryVersion = "1.5";
    private String time;
    private static String phoneModel;
    private static String userId;
    private static String uuid;
    private static String imei;
    private static String sdkVersion;
    private static String loggerVersion;
    private static String systemVersion;
    private static boolean isDebug;
    private static String packageInfo;
    private String content;


    /**
     * Failures reading the device ID are swallowed, leaving imei at its previous value.
     */
    @SuppressLint("MissingPermission")
    public static void init(Context context) {
        phoneModel = Build.MODEL;
        systemVersion = Build.VERSION.RELEASE;
        isDebug = LocationUtils.isBuildConfigDebug(context);
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = telephonyManager.getDeviceId();
        } catch (Throwable e) {
        }
        loggerVersion = libraryVersion;
        packageInfo = buildPackageInfo(context);
    }

    /**
     * The timestamp is fixed at construction, in "yyyy-MM-dd HH:mm:ss" form, not when toJson is
     * called.
     */
    public DeviceInfo(String content) {
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        this.content = content;
    }

    /**
     * Returns null on a JSONException; putOpt skips any field that is still null, such as values
     * never assigned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("time", time);
            json.putOpt("phone_model", phoneModel);
            json.putOpt("system_version", systemVersion);
            json.putOpt("UserID", userId);
            json.putOpt("UUID", uuid);
            json.putOpt("IMEI", imei);
            json.putOpt("sdk_version", sdkVersion);
            json.putOpt("logger_version", loggerVersion);
            json.putOpt("content", content);
            json.putOpt("isDebug", isDebug);
            json.putOpt("packageInfo", packageInfo);

            return json.toString();
        } catch (JSONException e) {
            LogUtils.log(getClass(), e);
            return null;
        }
    }

    /**
     * Produces "packageName:versionName", or null if the package lookup throws.
     */
    private static String buildPackageInfo(Context context) {
        String info = null;
        String appName = context.getApplicationContext().getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            info = appName + ":" + packageInfo.versionName;
        } catch (Throwable t) {
            LogUtils.log(DeviceInfo.class, t);
        }

        return info;
    }
}
