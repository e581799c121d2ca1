package com.meituan.android.common.statistics.Interface;

/**
 * The host app's values that go with every statistics upload. Each method is read when the
 * environment is (re)loaded; null means the app has no such value.
 */
public interface StatisticsEnvironment {
    String getUuid();

    String getVersionCode();

    String getSubChannel();

    String getLatitude();

    String getLongitude();

    String getPushToken();

    String getLoginType();

    String getAppId();

    String getDpid();

    String getUserId();

    String getMno();

    String getCityId();

    String getLocateCityId();

    /**
     * "1" when the app holds the location permission, otherwise "0".
     */
    String getLocationPermission();

    String getChannel();
}
