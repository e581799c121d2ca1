/*
 * Permission name strings, both platform ones and app-specific ones.
 */
package com.dianping.kmmhd;

public final class PermissionNames {
    public static final class Permission{
        public static final String internetPermission= "android.permission.INTERNET";
        public static final String wifiStatePermission= "android.permission.ACCESS_WIFI_STATE";
        /**
         * These app-specific names are built by adding a suffix to AppBuildConfig.applicationId,
         * so they follow any change to that id.
         */
        public static final String c2dMessagePermission= AppBuildConfig.applicationId + ".permission.C2D_MESSAGE";
        public static final String pushMessagePermission= AppBuildConfig.applicationId + ".push.permission.MESSAGE";
        public static final String miPushReceivePermission= AppBuildConfig.applicationId + ".permission.MIPUSH_RECEIVE";
    }
}
