/*
 * Maps the active network to a NetState. No connection gives NET_UNKNOWN, Wi-Fi gives NET_WIFI,
 * and any other connected network is graded by its subtype.
 */
package com.meituan.android.httpdns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the current network type.
 */
public class NetworkMonitor {

    public enum NetState {
        NET_WIFI, NET_4G, NET_3G, NET_2G, NET_UNKNOWN
    }

    public static NetState getNetState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager counts as no network.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetState.NET_UNKNOWN;
            }
            // Any connected type other than Wi-Fi, such as Ethernet, goes on to the subtype
            // switch.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetState.NET_WIFI;
            }
            // For example, LTE gives NET_4G and EDGE gives NET_2G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetState.NET_4G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return NetState.NET_3G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetState.NET_2G;
                // Any subtype not listed above reads as NET_UNKNOWN.
                default:
                    return NetState.NET_UNKNOWN;
            }
        } catch (Exception e) {
            return NetState.NET_UNKNOWN;
        }
    }
}
