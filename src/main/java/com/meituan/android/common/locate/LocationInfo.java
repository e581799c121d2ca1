package com.meituan.android.common.locate;

import android.location.Location;

/**
 * A fix with the elapsed-realtime it was got at and whether it came from a cache.
 */
public class LocationInfo {
    public final Location location;
    public final long gotTime;
    public final boolean isCached;

    public LocationInfo(Location location, long gotTime, boolean isCached) {
        this.location = location;
        this.gotTime = gotTime;
        this.isCached = isCached;
    }
}
