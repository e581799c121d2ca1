/*
 * Reads the device's Wi-Fi MAC address and the BSSID of the connected access point, and returns
 * strings rather than throwing. getMacAddress first scans the network interfaces for the one named
 * wlan0 and formats its hardware bytes. It falls back to WifiManager connection info only when
 * that yields nothing and the API level is below 23 (M). The helpers catch their own failures, so
 * callers get an empty MAC string, or "unknown" for the BSSID when there is no context or no
 * access point.
 */
package com.meituan.android.common.unionid.oneid.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressUtil {

    /**
     * 获取Mac地址，优先读取wlan0网卡，6.0以下系统再尝试通过WifiManager获取
     */
    public static String getMacAddress(Context context) {

        // An empty result here (no wlan0, a null hardware address, or an exception) is what
        // triggers the fallback below.
        String macAddress = getWlanMacAddress(context);

        if (TextUtils.isEmpty(macAddress)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = getWifiMacAddress(context);
            }
        }

        // WifiInfo can report a null MAC, and the fallback is skipped on M and later, so null
        // becomes an empty string and callers never receive null.
        if (macAddress == null) {
            macAddress = "";
        }

        return macAddress;
    }

    /**
     * 读取wlan0网卡的硬件地址，格式为冒号分隔的十六进制
     */
    private static String getWlanMacAddress(Context context) {
        String macAddress = "";
        try {
            // Any error while enumerating interfaces is caught below and leaves the result empty.
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" instead
                        // of "ffffffff"; toHexString does not pad, so bytes {0x02, 0x0A} give
                        // "2:a".
                        res1.append(Integer.toHexString(b & 0xFF));
                        res1.append(":");
                    }

                    // Drops the colon appended after the last byte; the length check covers a
                    // zero-length hardware address.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macAddress = res1.toString();
                    break;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 通过WifiManager的连接信息获取mac地址
     */
    private static String getWifiMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return macAddress;
    }

    public static String getBssid(Context context) {
        // "unknown" is returned for a null context, and also when no non-empty BSSID is reported
        // or the lookup throws.
        String BSSID = "unknown";
        if (context != null) {
            try {

                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (wm != null) {
                    WifiInfo wi = wm.getConnectionInfo();
                    if (wi != null && !TextUtils.isEmpty(wi.getBSSID())) {
                        BSSID = wi.getBSSID();
                    }
                }

            } catch (Throwable e) {

            }
            if (BSSID == null) {
                BSSID = "";
            }
        }
        return BSSID;
    }

}
