/*
 * Receives one location result together with its coordinate and angle accuracy values.
 */
package com.dianping.locationservice;

import android.location.Location;

public interface LocationCallback {
    public void onLocationResult(Location loc, double coordAccr, double angleAccr);
}
