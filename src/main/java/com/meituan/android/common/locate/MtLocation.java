package com.meituan.android.common.locate;

import android.location.Location;

/**
 * A located result with its status code: 0 for a fix, otherwise the reason there is none.
 */
public class MtLocation extends Location {
    private final int statusCode;

    public MtLocation(Location location, int statusCode) {
        super(location);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
