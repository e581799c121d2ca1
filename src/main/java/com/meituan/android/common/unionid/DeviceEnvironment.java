/*
 * Gathers device identifiers and build properties into a string map that serves as the
 * EnvironmentInfo for union-id requests. getDeviceInfo calls one private getter per identifier.
 * Each getter starts from an empty string, catches and logs its own exceptions (such as a missing
 * permission), and returns "", so one failing source never aborts the map. The constructor's
 * context is used to reach system services and the settings provider.
 */
package com.meituan.android.common.unionid;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DeviceEnvironment implements EnvironmentInfo {
    private final String tag = DeviceEnvironment.class.getSimpleName();
    private Context context;

    public DeviceEnvironment(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getDeviceInfo() {
        // The serial, brand and model keys are left out when empty. The getter-backed keys are
        // always present, possibly as "", and type is always "Android".
        Map<String, String> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("android_id", getAndroidId());
        if (!TextUtils.isEmpty(Build.SERIAL)) {
            deviceInfoMap.put("serial_number",Build.SERIAL);
        }
        if (!TextUtils.isEmpty(Build.BRAND)) {
            deviceInfoMap.put("brand", Build.BRAND);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            deviceInfoMap.put("model", Build.MODEL);
        }
        deviceInfoMap.put("imei", getImei());
        deviceInfoMap.put("wlan_mac", getWlanMac());
        deviceInfoMap.put("bluetooth_mac", getBluetoothMac());
        deviceInfoMap.put("pseudo_uniqueid", getPseudoUniqueId());
        deviceInfoMap.put("type", "Android");
        return deviceInfoMap;
    }

    private String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings can return null, which is turned into "" so the map never holds a null
            // here.
            androidId = androidId == null ? "" : androidId;
        } catch (Exception ex) {
            Log.e(tag, "DefaultEnvironment - getAndroidId is error");
        }
        return androidId;
    }

    private String getWlanMac() {
        String wlanMac = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or connection info leaves the MAC empty, and so does a null
            // or empty address.
            if (wifi != null && wifi.getConnectionInfo() != null) {
                String wMac = wifi.getConnectionInfo().getMacAddress();
                if(wMac != null && !TextUtils.isEmpty(wMac)){
                    wlanMac = wMac;
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "DefaultEnvironment - getWlanMac is error");
        }
        return wlanMac;
    }

    private String getBluetoothMac() {
        String blueToothMac = "";
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, which leaves the value
            // empty.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null) {
                String blueToothAddress = defaultAdapter.getAddress();
                blueToothMac = blueToothAddress == null ? "" : blueToothAddress;
            }
        } catch (Exception ex) {
            Log.e(tag, "DefaultEnvironment - getBlueToothMac is error");
        }
        return blueToothMac;
    }

    private String getImei() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getDeviceId throws SecurityException without the phone-state permission. The
                // catch below logs it and the value stays "".
                String temp = telephonyManager.getDeviceId();
                imei = temp == null ? "" : temp;
            }
        } catch (Exception ex) {
            Log.e(tag, "DefaultEnvironment - getIMEI is error");
        }
        return imei;
    }

    private String getPseudoUniqueId() {
        String uniqueId= "";
        // Concatenation runs left to right, so each length % 10 is appended as one digit after
        // "35", giving 15 characters; a BOARD of length 12 adds the digit 2. A null Build field
        // throws before the assignment, and the empty catch returns "" without logging.
        try {
            // "35" followed by one digit per Build field length
            uniqueId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        } catch (Exception ex) {
        }
        return uniqueId;
    }
}
