package com.dianping.locationservice.impl286.util;

import android.location.Location;

import com.dianping.model.GPSCoordinate;

public class CoordinateUtils {

    public static GPSCoordinate toCoordinate(Location location) {
        return new GPSCoordinate(location.getLatitude(), location.getLongitude(), (int) location.getAccuracy(),
                location.getProvider());
    }

    /**
     * The same fix rounded to five decimals (about a metre), as kept for later use.
     */
    public static GPSCoordinate toSecondaryCoordinate(Location location) {
        return new GPSCoordinate(Math.round(location.getLatitude() * 1e5) / 1e5, Math.round(location.getLongitude() * 1e5) / 1e5,
                (int) location.getAccuracy(), location.getProvider());
    }
}
