/*
 * Classifies the current connection into the integer TYPE constants and maps them to short names.
 * getNetworkType first checks whether an active, available network exists, then splits it by type
 * name into wifi or mobile, and splits mobile further by telephony network type.
 * getNetworkTypeName calls it with the application context.
 */
package com.dianping.titans.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtils {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_2G = 3;
    public static final int TYPE_3G = 4;
    public static final int TYPE_4G = 5;

    public static int getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = connectMgr.getActiveNetworkInfo();
        int type = TYPE_UNKNOWN;
        // No active network, or one that is not available, counts as TYPE_NONE.
        if (localNetworkInfo == null || !localNetworkInfo.isAvailable()) {
            type = TYPE_NONE;
        } else {
            // The type name is lowercased before comparing; names other than wifi and mobile stay
            // TYPE_UNKNOWN.
            if (TextUtils.equals(localNetworkInfo.getTypeName().toLowerCase(), "wifi")) {
                type = TYPE_WIFI;
            } else if (TextUtils.equals(localNetworkInfo.getTypeName().toLowerCase(), "mobile")) {
                TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any mobile subtype not listed here, such as HSPA or UMTS, falls to the default
                // and counts as 3G.
                switch (telephonyMgr.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = TYPE_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        // -1 is the same value as TYPE_UNKNOWN.
                        type = -1;
                        break;
                    default:
                        type = TYPE_3G;
                        break;
                }
            }
        }
        return type;
    }

    public static String getNetworkTypeName(Context context) {
        String name = "unknown";
        // Any value without a case here, including TYPE_UNKNOWN, keeps the name "unknown".
        switch (getNetworkType(context.getApplicationContext())) {
            case NetworkUtils.TYPE_NONE:
                name = "none";
                break;
            case NetworkUtils.TYPE_WIFI:
                name = "wifi";
                break;
            case NetworkUtils.TYPE_MOBILE:
                name = "mobile";
                break;
            case NetworkUtils.TYPE_2G:
                name = "2g";
                break;
            case NetworkUtils.TYPE_3G:
                name = "3g";
                break;
            case NetworkUtils.TYPE_4G:
                name = "4g";
                break;
        }
        return name;
    }

}
