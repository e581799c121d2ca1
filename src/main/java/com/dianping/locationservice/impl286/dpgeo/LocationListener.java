/*
 * Callbacks a geo service sends: a raw location fix, a looked-up result object, or a failure.
 */
package com.dianping.locationservice.impl286.dpgeo;

import android.location.Location;

import com.dianping.archive.DPObject;

public interface LocationListener {
    void onLocation(Location location);

    void onResult(DPObject dpObject);

    void onError();
}
