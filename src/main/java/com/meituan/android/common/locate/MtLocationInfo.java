package com.meituan.android.common.locate;

import android.location.Location;

/**
 * A network (cell and Wi-Fi) point, as opposed to a GPS fix.
 */
public class MtLocationInfo extends LocationInfo {

    public MtLocationInfo(Location location, long gotTime, boolean isCached) {
        super(location, gotTime, isCached);
    }
}
