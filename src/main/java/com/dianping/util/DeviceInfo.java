package com.dianping.util;

import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;
import com.dianping.app.DPActivity;
import com.meituan.android.common.datacollection.DeviceInfoCollector;

/**
 * Ids of this device and install, as the SDKs report them.
 */
public class DeviceInfo {

    /**
     * The dpid the app has stored, which serves as the union id of its reports.
     */
    public static String getUnionId() {
        return getDpid();
    }

    public static String getDpid() {
        String dpid = DPActivity.preferences().getString("dpid", null);
        return dpid == null ? "" : dpid;
    }

    /**
     * The device fingerprint, as the fingerprint SDK packs it, for the business that asks.
     */
    public static String getFingerprint(String business) {
        return DeviceInfoCollector.getFingerprintData(DPApplication.instance());
    }

    public static String getDeviceId() {
        return AppConfig.deviceId();
    }

    public static String uuid() {
        return AppConfig.getUuid();
    }

    public static String appVersion() {
        return AppConfig.getVersionName();
    }

    public static String imei(String defaultValue) {
        String imei = AppConfig.imei();
        return imei.length() == 0 ? defaultValue : imei;
    }

    public static String serialNumber() {
        return AppConfig.serialNumber();
    }
}
