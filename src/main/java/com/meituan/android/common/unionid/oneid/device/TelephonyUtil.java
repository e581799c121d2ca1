/*
 * Reads telephony identifiers for a SIM slot or for the whole device. Each method checks that
 * READ_PHONE_STATE is granted and returns "" without calling the platform when it is not. The
 * RequiresApi levels match the version checks AppUtil makes before choosing one of these methods.
 * A null from the platform is passed through unchanged. A null TelephonyManager throws here;
 * AppUtil's callers catch that.
 */
package com.meituan.android.common.unionid.oneid.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class TelephonyUtil {

    /**
     * slotId is passed straight to TelephonyManager.getImei; AppUtil uses 0 and 1.
     */
    @RequiresApi(api = 26)
    public static String getImei(Context context, int slotId) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = telephonyManager.getImei(slotId);
        }

        return imei;
    }

    @RequiresApi(api = 26)
    public static String getMeid(Context context, int slotId) {
        String meid = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            meid = telephonyManager.getMeid(slotId);
        }

        return meid;
    }

    /**
     * Per-slot device id for API 23+; AppUtil calls it with slots 0, 1 and 2.
     */
    @RequiresApi(api = 23)
    public static String getDeviceIdForSlot(Context context, int slotId) {
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = telephonyManager.getDeviceId(slotId);
        }

        return deviceId;
    }
    /**
     * Single-id form that AppUtil uses below API 23, where it has no slot argument.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = telephonyManager.getDeviceId();
        }

        return deviceId;
    }

}
