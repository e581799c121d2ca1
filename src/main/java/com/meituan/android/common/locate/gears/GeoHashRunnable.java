/*
 * Computes and records the geohash of a delivered location on a worker thread, logging any
 * failure.
 */
package com.meituan.android.common.locate.gears;

import android.location.Location;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * This class represents the RunnableObject that adds the geohash of a gears location
 */
class GeoHashRunnable implements Runnable {

    final LocateTask task;
    final Location location;

    GeoHashRunnable(LocateTask task, Location location) {
        this.task = task;
        this.location = location;
    }

    @Override
    public void run() {
        // Catches Throwable so that no failure escapes to the executor's thread.
        try {
            LogUtils.d("GearsLocator addGeoHashFromGears");
            LocationUtils.addGeoHashFromGears(task.locator.context, location);
        } catch (Throwable throwable) {
            LogUtils.log(this.getClass(), throwable);
        }
    }
}
