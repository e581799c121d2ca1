/*
 * Fills an analytics payload map with device facts: an identifier, a fixed client type, the model,
 * the OS release, the screen size and the network type. onPayload calls the three lookup methods,
 * and each of them reads system services or resources through the stored context. getDeviceId
 * returns the telephony identifier when there is one; otherwise it hashes a fingerprint built from
 * build fields, the secure-settings ID and the Wi-Fi MAC, and keeps 15 hex characters. onPayload
 * does not call getOperatorName, which takes its TelephonyManager from the caller. The network and
 * ID lookups return fixed strings on failure instead of throwing.
 */
package com.meituan.android.common.analyse.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.common.analyse.callback.PayloadCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class DeviceInfoProvider implements PayloadCallback {

    /**
     * Used for every system-service, resource and content-resolver lookup below.
     */
    public final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onPayload(Map<String, Object> map) {
        // put replaces any earlier value under the same key, so these six keys always end up
        // holding this provider's values.
        map.put("did", getDeviceId());
        map.put("ct", "android");
        map.put("dm", Build.MODEL);
        map.put("os", Build.VERSION.RELEASE);
        map.put("sc", getScreenSize());
        map.put("net", getNetworkType());
    }

    public String getOperatorName(TelephonyManager telephonyManager) {
        String op = "";
        String providerName = telephonyManager.getSimOperator();
        // Only a SIM operator code that contains "460" somewhere is mapped; any other code, or a
        // null one, returns the empty string.
        if (providerName != null && providerName.indexOf("460") != -1) {
            // The two characters after the first three choose the name; any pair other than 00,
            // 01, 02 or 03 leaves op empty.
            String mnc = providerName.substring(3, 5);
            if ("01".equals(mnc)) {
                op = "中国联通";
            } else if ("03".equals(mnc)) {
                op = "中国电信";
            } else if ("00".equals(mnc) || "02".equals(mnc)) {
                op = "中国移动";
            }
        }
        return op;
    }

    public String getNetworkType() {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            // With no active network this is null, and the method returns the empty string, as it
            // does for any other network type or a thrown error.
            if (info != null) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI)
                    return "WIFI";
                if (netType == ConnectivityManager.TYPE_MOBILE)
                    return "MOBILE";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public String getScreenSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Height comes first: a display 1920 pixels tall and 1080 wide gives "1920*1080".
        return displayMetrics.heightPixels + "*" + displayMetrics.widthPixels;
    }

    public String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceid = tm != null ? tm.getDeviceId() : null;
            // A non-empty telephony ID is trimmed and returned, and no fingerprint is built.
            if (!TextUtils.isEmpty(deviceid))
                return deviceid.trim();

            //以下为取不到IMEI的备用方案
            int length;
            // The fallback fingerprint is "35" followed by the last decimal digit of the length of
            // each of 13 build fields, 15 characters in all; a 12-character field adds 2.
            StringBuilder devicesb = new StringBuilder();
            devicesb.append("35");
            length = Build.BOARD.length();
            devicesb.append(length % 10);
            length = Build.BRAND.length();
            devicesb.append(length % 10);
            length = Build.CPU_ABI.length();
            devicesb.append(length % 10);
            length = Build.DEVICE.length();
            devicesb.append(length % 10);
            length = Build.DISPLAY.length();
            devicesb.append(length % 10);
            length = Build.HOST.length();
            devicesb.append(length % 10);
            length = Build.ID.length();
            devicesb.append(length % 10);
            length = Build.MANUFACTURER.length();
            devicesb.append(length % 10);
            length = Build.MODEL.length();
            devicesb.append(length % 10);
            length = Build.PRODUCT.length();
            devicesb.append(length % 10);
            length = Build.TAGS.length();
            devicesb.append(length % 10);
            length = Build.TYPE.length();
            devicesb.append(length % 10);
            length = Build.USER.length();
            devicesb.append(length % 10);

            String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String macAddress = null;
            if (wm != null) {
                try {
                    WifiInfo wi = wm.getConnectionInfo();
                    macAddress = wi.getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String simNum = null;

            // A null part, such as a missing MAC or the unused telephony ID, is joined as the text
            // "null", so the hash input is still built when those values are absent.
            String id = deviceid + devicesb.toString() + androidId + macAddress + simNum;
            MessageDigest hash = null;
            try {
                hash = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            byte[] bs = null;
            // If MD5 was unavailable, bs stays null and the method returns "DeviceId0".
            if (hash != null) {
                hash.update(id.getBytes(), 0, id.length());
                bs = hash.digest();
            }

            if (bs != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : bs) {
                    int x = b & 0xff;
                    // Single-digit bytes get a leading zero, so 0x0A gives "0a" rather than "a"
                    // and every byte gives two characters.
                    if (x <= 0xF) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(x));
                }
                String result = sb.toString().toUpperCase();
                // MD5 gives 16 bytes, which is 32 hex characters; only the first 15 upper-case
                // characters are kept.
                if (result.length() > 15) {
                    result = result.substring(0, 15);
                }
                return result.trim();
            } else {
                return "DeviceId0";
            }
        } catch (Exception e) {
            //ignore
            return "DeviceId0";
        }
    }
}
