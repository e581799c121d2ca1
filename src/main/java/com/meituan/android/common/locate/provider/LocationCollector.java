package com.meituan.android.common.locate.provider;

import android.location.Location;

import com.meituan.android.common.locate.util.LocationUtils;

/**
 * Collects the located results into the track list sent with later requests, until stopped.
 */
public class LocationCollector {
    private static final LocationCollector INSTANCE = new LocationCollector();

    private volatile boolean collecting = true;

    public static LocationCollector getInstance() {
        return INSTANCE;
    }

    public void onLocation(Location location) {
        if (collecting) {
            LocationUtils.addTrackPoint(location, "gcj02");
        }
    }

    public void stop() {
        collecting = false;
    }
}
