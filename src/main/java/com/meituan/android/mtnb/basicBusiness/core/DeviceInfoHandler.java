/*
 * Builds the first device info for a page: version, group and network type. It also registers
 * location and timestamp listeners, and each later update from them is posted as a separate
 * DeviceInfo on a new message. Subclasses supply the version, the group and the way the listeners
 * are registered. getNetworkType classifies the active connection as wifi, wap, a cellular class
 * or unknown.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public abstract class DeviceInfoHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        WebviewInitHandler.DeviceInfo deviceInfo = new WebviewInitHandler.DeviceInfo();
        deviceInfo.setVersion(getVersion());
        deviceInfo.setGroup(getGroup());
        // Any failure while reading the network type, such as a null bridge or activity, is
        // swallowed and leaves that field unset.
        try {
            Activity activity = getBridge().getActivity();
            Context context = activity.getApplicationContext();
            deviceInfo.setNetworkType(getNetworkType(context));
        } catch (Exception e) {

        }
        // Listeners are registered on each call, after the synchronous result has been built.
        registerLocationListener(new LocationCallback());
        registerTimestampListener(new TimestampCallback());
        return deviceInfo;
    }

    protected abstract void registerTimestampListener(TimestampListener timestampCallback);

    protected abstract void registerLocationListener(LocationListener locationCallback);

    protected abstract String getGroup();

    public abstract String getVersion();

    class TimestampCallback implements TimestampListener {
        @Override
        public void onTimestamp(long timestamp) {
            WebviewInitHandler.DeviceInfo deviceInfo = new WebviewInitHandler.DeviceInfo();
            deviceInfo.setTimestamp(timestamp);
            postResult(new JsMessage(), deviceInfo);
        }
    }

    class LocationCallback implements LocationListener {
        @Override
        public void onLocation(Location location) {
            // Null locations are skipped. Coordinates and time are sent as strings, so latitude
            // 31.2 becomes "31.2".
            if (location != null) {
                WebviewInitHandler.DeviceInfo deviceInfo = new WebviewInitHandler.DeviceInfo();
                deviceInfo.setLatitude(location.getLatitude() + "");
                deviceInfo.setLongitude(location.getLongitude() + "");
                deviceInfo.setTime(location.getTime() + "");
                postResult(new JsMessage(), deviceInfo);
            }
        }
    }

    /**
     * 获取当前网络制式 WiFi/2G/3G/4G等
     */
    public static String getNetworkType(Context context) {
        // Returns "unknown" when there is no active or connected network and "wifi" for WiFi. For
        // mobile it returns "wap" if a default proxy host is set, and otherwise the cellular
        // class. Any other type name, such as ethernet, leaves the result null.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        String networkType = null;  // unknown, 2g, 3g, 4g, wifi, and wap
        if (networkInfo == null || !networkInfo.isConnected()) {
            networkType = "unknown";
        } else {
            String nwTypeName = networkInfo.getTypeName();

            if (nwTypeName.equalsIgnoreCase("WIFI")) {
                networkType = "wifi";
            } else if (nwTypeName.equalsIgnoreCase("MOBILE")) {

                String proxyHost = android.net.Proxy.getDefaultHost();
                if (!TextUtils.isEmpty(proxyHost)) {
                    networkType = "wap";
                } else {
                    networkType = getCellularType(context);
                }
            }
        }

        return networkType;
    }

    private static String getCellularType(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int networkType = tm.getNetworkType();
        // The "2g" default means any network type not listed below, including an unknown one, is
        // reported as 2g.
        String networkTypeStr = "2g";
        switch (networkType){
            //2G
            case TelephonyManager.NETWORK_TYPE_GPRS://移动和联通
            case TelephonyManager.NETWORK_TYPE_EDGE://移动和联通
            case TelephonyManager.NETWORK_TYPE_CDMA://电信
            case TelephonyManager.NETWORK_TYPE_1xRTT://电信
            case TelephonyManager.NETWORK_TYPE_IDEN: //一般2G，可认为是老版的对讲机2代制式
                networkTypeStr = "2g";
                break;
            //3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0://电信
            case TelephonyManager.NETWORK_TYPE_EVDO_A://电信
                networkTypeStr = "3g";
                break;
            //4G
            case TelephonyManager.NETWORK_TYPE_UMTS://电信+联通
            case TelephonyManager.NETWORK_TYPE_HSDPA://电信+联通
            case TelephonyManager.NETWORK_TYPE_HSUPA://电信+联通
            case TelephonyManager.NETWORK_TYPE_HSPA://电信+联通
            case TelephonyManager.NETWORK_TYPE_EVDO_B: //电信
            case TelephonyManager.NETWORK_TYPE_LTE://电信+联通
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeStr = "4g";
                break;
        }
        return networkTypeStr;
    }

    /**
     * A subclass calls this with a timestamp, and each call posts a DeviceInfo holding only that
     * timestamp.
     */
    public interface TimestampListener {
        void onTimestamp(long timestamp);
    }

    /**
     * A subclass calls this with location fixes, and each non-null fix is posted as a DeviceInfo.
     */
    public interface LocationListener {
        void onLocation(Location location);
    }
}
