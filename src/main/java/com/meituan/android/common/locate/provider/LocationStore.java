package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.location.Location;

import com.meituan.android.common.locate.log.LogHelper;

/**
 * Where the locator leaves its fixes: GPS fixes go to the mock detector's record (dropped again
 * when GPS is lost), network results into the locate log.
 */
public class LocationStore {

    public LocationStore(Context context) {
    }

    public void onGpsLocation(Location location) {
        MockDetector.record(location);
    }

    public void onGearsLocation(Location location) {
        LogHelper.record("LocationStore", "gears " + location.getLatitude() + "," + location.getLongitude()
                + " accuracy " + location.getAccuracy());
    }

    public void reset() {
        MockDetector.clear();
    }
}
