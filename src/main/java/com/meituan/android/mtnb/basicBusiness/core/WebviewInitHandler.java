/*
 * Adds only a constructor to PassThroughHandler and carries DeviceInfo, a field holder whose
 * setters each assign one field with no checks or conversion.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.mtnb.WebViewBridge;

/**
 * Passes the webviewInit answers (device info, then location and time) on to the page.
 */
public class WebviewInitHandler extends PassThroughHandler {
    public WebviewInitHandler(WebViewBridge bridge) {
        super(bridge);
    }

    /**
     * Each answer sets only the fields it knows.
     */
    public static class DeviceInfo {
        String version;
        String group;
        String networkType;
        /**
         * timestamp is a long, so an answer that never sets it leaves 0, while the String fields
         * stay null.
         */
        long timestamp;
        /**
         * Latitude and longitude are held as strings, not numbers, and time is a separate string
         * from the numeric timestamp.
         */
        String latitude;
        String longitude;
        String time;

        public void setVersion(String version) {
            this.version = version;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
