/*
 * Normalizes a Wi-Fi scan result's SSID to plain text, stripping one pair of enclosing double
 * quotes.
 */
package com.meituan.android.common.locate.util;

import android.net.wifi.ScanResult;

public class ScanResultUtils {

    /**
     * The SSID without surrounding quotes, "" when hidden.
     */
    public static String getSsid(ScanResult result) {
        String ssid = result.SSID;
        if (ssid == null) {
            return "";
        }
        // A lone quote is kept, since it cannot be both the opening and the closing one.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
