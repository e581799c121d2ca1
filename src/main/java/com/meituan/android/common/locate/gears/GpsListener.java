package com.meituan.android.common.locate.gears;

import android.location.Location;

import com.meituan.android.common.locate.provider.GpsInfo;

/**
 * Hears the GPS state and fixes the location loader sees.
 */
public interface GpsListener {
    void onGpsEnable();

    void onGpsDisable();

    void onGpsResultGot(Location location);

    void onGpsInfoRefresh(GpsInfo gpsInfo);
}
