/*
 * Reads the active network from ConnectivityManager and reduces it to one of five codes. No
 * connected network gives unknown and Wi-Fi gives 1, while any other type is sorted by its mobile
 * subtype. Any exception while reading the connectivity service is caught and treated as no
 * network.
 */
package com.dianping.dataservice.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network as a small code: 0 none or unknown, 1 Wi-Fi, 2 2G, 3 3G, 4 4G or newer.
 */
public class NetworkInfoHelper {

    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;

    private final Context context;

    public NetworkInfoHelper(Context context) {
        this.context = context;
    }

    public NetworkInfo getNetworkInfo() {
        try {
            // The call can throw, for example a SecurityException without the network-state
            // permission; the catch turns that into null.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public int networkType() {
        NetworkInfo info = getNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, counts as
        // unknown.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_UNKNOWN;
        }
        // Any connected non-Wi-Fi type, not only mobile, goes on to the subtype check below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;
            default:
                // Every subtype not listed, including LTE and TelephonyManager's unknown subtype,
                // lands here and counts as 4G.
                return NETWORK_TYPE_4G;
        }
    }
}
