/*
 * Reports what kind of network the device is on, from ConnectivityManager's active network: NONE
 * when nothing is connected, WIFI for Wi-Fi, and MOBILE for any other connected type. One instance
 * is built lazily and shared.
 */
package com.dianping.starman.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on now.
 */
public class NetworkUtil {

    public enum NETWORK_TYPE {
        NONE, WIFI, MOBILE
    }

    /**
     * volatile so that double-checked locking publishes a fully built instance to other threads.
     */
    private static volatile NetworkUtil instance;
    private final ConnectivityManager connectivityManager;

    private NetworkUtil(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    // The application context is kept, so the long-lived singleton does not hold
                    // on to an activity.
                    instance = new NetworkUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public NETWORK_TYPE getNetworkType() {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE.NONE;
        }
        // Any connected type other than Wi-Fi, ethernet for example, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE.WIFI : NETWORK_TYPE.MOBILE;
    }
}
