package com.meituan.android.common.locate.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Delivers the system's fixes that its rules accept: GPS fixes as locations, other providers'
 * fixes as points. Last-known fixes are offered as cached ones at start. Points are held back while
 * the first GPS fix is awaited; with no result within the timeout, null is delivered.
 */
public class LocationLoader extends Loader<Location> implements LocationListener {
    private final AbstractLocationLoader rules;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private long lastDeliverTime;
    private boolean delivered;
    private boolean gpsFixed;
    private Location heldPoint;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!delivered) {
                deliverResult(null);
            }
        }
    };

    private final Runnable releaseHeldPoint = new Runnable() {
        @Override
        public void run() {
            if (heldPoint != null && !gpsFixed) {
                deliver(heldPoint);
            }
            heldPoint = null;
        }
    };

    public LocationLoader(Context context, AbstractLocationLoader rules) {
        super(context);
        this.rules = rules;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onStartLoading() {
        startTime = SystemClock.elapsedRealtime();
        lastDeliverTime = 0;
        delivered = false;
        gpsFixed = false;
        heldPoint = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    offer(last, true);
                }
            }
            if (rules.gpsRequired && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, rules.getGpsMinTime(),
                        rules.getGpsMinDistance(), this, Looper.getMainLooper());
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, rules.getGpsMinTime(),
                        rules.getGpsMinDistance(), this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            LogUtils.log(getClass(), e);
        }
        handler.postDelayed(timeout, rules.getLocationTimeout());
    }

    @Override
    protected void onStopLoading() {
        manager.removeUpdates(this);
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(releaseHeldPoint);
    }

    @Override
    public void onLocationChanged(Location location) {
        offer(location, false);
    }

    private void offer(Location location, boolean cached) {
        long gotTime = cached ? location.getElapsedRealtimeNanos() / 1000000 : SystemClock.elapsedRealtime();
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            LocationInfo info = new LocationInfo(location, gotTime, cached);
            if (!rules.isRejectedLocation(info) && rules.isAcceptableLocation(info)) {
                if (!cached) {
                    gpsFixed = true;
                }
                deliver(location);
            }
            return;
        }
        MtLocationInfo point = new MtLocationInfo(location, gotTime, cached);
        if (rules.isRejectedPoint(point) || !rules.isAcceptablePoint(point)) {
            return;
        }
        long wait = rules.gpsRequired ? rules.getGpsFixFirstWait() : 0;
        long waited = SystemClock.elapsedRealtime() - startTime;
        if (!gpsFixed && wait > waited) {
            if (heldPoint == null) {
                handler.postDelayed(releaseHeldPoint, wait - waited);
            }
            heldPoint = location;
        } else {
            deliver(location);
        }
    }

    private void deliver(Location location) {
        long now = SystemClock.elapsedRealtime();
        if (delivered && now - lastDeliverTime < rules.getDeliverInterval()) {
            return;
        }
        delivered = true;
        lastDeliverTime = now;
        handler.removeCallbacks(timeout);
        deliverResult(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
