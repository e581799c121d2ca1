package com.meituan.android.common.dfingerprint.collection.models;

/**
 * One scanned network, serialized with Gson as {ssid, bssid}.
 */
public class WifiScanItem {
    private final String ssid;
    private final String bssid;

    public WifiScanItem(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }
}
