package com.meituan.android.common.locate.provider;

import android.location.Location;
import android.os.SystemClock;

/**
 * Keeps the last GPS fix, so a location request can tell whether it came from a mock provider and
 * how old it is.
 */
public class MockDetector {
    private static volatile GpsRecord lastGps;

    public static class GpsRecord {
        public final Location location;
        public final long elapsedTime;

        GpsRecord(Location location, long elapsedTime) {
            this.location = location;
            this.elapsedTime = elapsedTime;
        }
    }

    public static void record(Location location) {
        lastGps = new GpsRecord(location, SystemClock.elapsedRealtime());
    }

    public static void clear() {
        lastGps = null;
    }

    public static GpsRecord getLastGps() {
        return lastGps;
    }
}
