package com.meituan.android.common.dfingerprint.collection.models;

/**
 * The current Wi-Fi connection, serialized with Gson as {ssid, bssid, rssi}.
 */
public class WifiConnectionInfo {
    private final String ssid;
    private final String bssid;
    private final int rssi;

    public WifiConnectionInfo(String ssid, String bssid, int rssi) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.rssi = rssi;
    }
}
