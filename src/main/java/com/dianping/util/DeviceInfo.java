/*
 * Gathers identifiers for reports from the app's config and stored preferences. It also builds a
 * device fingerprint by handing the fingerprint SDK a provider filled with this app's values.
 * Empty values are replaced where a caller needs text: a missing dpid becomes an empty string, and
 * an empty IMEI becomes the caller's default.
 */
package com.dianping.util;

import android.util.Base64;

import com.dianping.app.AppConfig;
import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.meituan.android.common.fingerprint.FingerprintManager;
import com.meituan.android.common.fingerprint.info.FingerprintMode;
import com.meituan.android.common.fingerprint.info.InternalInfo;
import com.meituan.android.common.fingerprint.provider.FingerprintInfoProvider;

import java.util.Collections;
import java.util.List;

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
        // Only an empty IMEI falls back to the default; any non-empty value is returned as given.
        return imei.length() == 0 ? defaultValue : imei;
    }

    public static String serialNumber() {
        return AppConfig.serialNumber();
    }

    /**
     * The fingerprint SDK's collection for this device and install, tagged with the asking
     * business, in Base64.
     */
    public static String getFingerprint(final String business) {
        // The provider answers the SDK's questions from this app: its version, its package name as
        // the app id, the current city id as text, the dpid as the union id, and the uuid. The
        // open id and user id are empty, and the mode and timeout are null and 0.
        FingerprintInfoProvider provider = new FingerprintInfoProvider() {
            @Override
            public FingerprintMode getFingerMode() {
                return null;
            }

            @Override
            public String appName() {
                return "dpmer";
            }

            @Override
            public String appVersion() {
                return DeviceInfo.appVersion();
            }

            @Override
            public String appId() {
                return DPApplication.instance().getPackageName();
            }

            @Override
            public String cityId() {
                return String.valueOf(DPApplication.instance().cityId());
            }

            @Override
            public long timeoutInMS() {
                return 0;
            }

            @Override
            public String unionId() {
                return getUnionId();
            }

            @Override
            public String openId() {
                return "";
            }

            @Override
            public String userId() {
                return "";
            }

            @Override
            public String uuid() {
                return DeviceInfo.uuid();
            }

            @Override
            public List<InternalInfo> getInternalInfoList() {
                // The asking business travels as the single internal info entry, under the key
                // business.
                return Collections.singletonList(new InternalInfo("business", business));
            }
        };
        byte[] fingerprint = new FingerprintManager(DPApplication.instance(), provider).collectFingerprint();
        // NO_WRAP keeps the Base64 text on one line, with no line breaks.
        return Base64.encodeToString(fingerprint, Base64.NO_WRAP);
    }
}
