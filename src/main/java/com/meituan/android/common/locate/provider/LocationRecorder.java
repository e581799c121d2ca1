/*
 * Adds each enabled provider's last-known fix to the track list, tagged "wgs84" as the system's
 * raw coordinates; a provider with no fix is skipped.
 */
package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.util.LocationUtils;

/**
 * Records the system's last-known fixes into the track list.
 */
public class LocationRecorder {
    private final LocationManager manager;

    public LocationRecorder(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void record() {
        // The catch is outside the loop, so a SecurityException ends the whole pass and later
        // providers are not recorded.
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    LocationUtils.addTrackPoint(location, "wgs84");
                }
            }
        } catch (SecurityException ignored) {
            // without location permission there is nothing to record
        }
    }
}
