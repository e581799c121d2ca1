/*
 * Runs one load: at start it offers each enabled provider's last-known fix as cached, requests GPS
 * (when the rules need it) and network updates, joins the network locator and arms a timeout.
 * Every fix or locator result passes through offer, where the rules accept or reject it; GPS fixes
 * go out at once, other points may be held until the first-GPS wait ends. deliver throttles by the
 * rules' interval. Stopping or resetting removes the registrations and pending timers.
 */
package com.meituan.android.common.locate.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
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
import com.meituan.android.common.locate.gears.BaseLocator;
import com.meituan.android.common.locate.gears.GpsListener;
import com.meituan.android.common.locate.provider.GpsInfo;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Delivers the fixes its rules accept: GPS fixes as locations; other providers' fixes and the
 * network locator's results as points. Last-known fixes are offered as cached ones at start. Points
 * are held back while the first GPS fix is awaited; with no result within the timeout, null is
 * delivered. The network locator runs while the loader does and hears the GPS state and fixes.
 */
public class LocationLoader extends Loader<Location> implements LocationListener, BaseLocator.Listener {
    private final AbstractLocationLoader rules;
    private final BaseLocator locator;
    private final LocationManager manager;
    /**
     * Bound to the main looper; timers, the GNSS callback and posted locator results run there, as
     * do the system updates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private long lastDeliverTime;
    /**
     * Set by the first real delivery since start; the timeout calls deliverResult directly, so its
     * null leaves this false and starts no throttle interval.
     */
    private boolean delivered;
    /**
     * Set only by an accepted live GPS fix; cached GPS fixes do not count.
     */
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
            // An accepted live GPS fix during the wait makes the held point obsolete; either way
            // it is cleared, so the next held point posts a new release.
            if (heldPoint != null && !gpsFixed) {
                deliver(heldPoint);
            }
            heldPoint = null;
        }
    };

    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // Counts satellites used in the fix, e.g. 7 of 12 in view gives GpsInfo(7); registered
            // only for a GpsListener locator, so the cast holds.
            int used = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    used++;
                }
            }
            ((GpsListener) locator).onGpsInfoRefresh(new GpsInfo(used));
        }
    };

    public LocationLoader(Context context, AbstractLocationLoader rules, BaseLocator locator) {
        super(context);
        this.rules = rules;
        this.locator = locator;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onStartLoading() {
        // Reset on every start so a restarted loader waits and times out afresh.
        startTime = SystemClock.elapsedRealtime();
        lastDeliverTime = 0;
        delivered = false;
        gpsFixed = false;
        heldPoint = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // Offered before the timeout is posted, so a cached fix may already be
                    // delivered; the delivered flag then keeps the timeout from sending null.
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
            if (locator instanceof GpsListener) {
                manager.registerGnssStatusCallback(gnssCallback, handler);
            }
        } catch (SecurityException e) {
            // Without permission the locator and timeout are still set up, so null arrives at the
            // timeout unless the locator yields a result.
            LogUtils.log(getClass(), e);
        }
        if (locator != null) {
            locator.addListener(this);
        }
        handler.postDelayed(timeout, rules.getLocationTimeout());
    }

    @Override
    protected void onStopLoading() {
        // Removing the last listener stops the locator; cancelling the release drops any held
        // point, and the next start clears it.
        if (locator != null) {
            locator.removeListener(this);
            manager.unregisterGnssStatusCallback(gnssCallback);
        }
        manager.removeUpdates(this);
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(releaseHeldPoint);
    }

    @Override
    protected void onReset() {
        onStopLoading();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every GPS fix reaches the locator, even one the rules later reject.
        if (locator instanceof GpsListener && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            ((GpsListener) locator).onGpsResultGot(location);
        }
        offer(location, false);
    }

    /**
     * A network locator's result; results that carry no position (errors) are dropped.
     */
    @Override
    public void onLocationGot(final Location location) {
        if (LocationUtils.locCorrect(location)) {
            // Locator results may come from its worker threads, so offer is posted to the
            // main-looper handler alongside the other callbacks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    offer(location, false);
                }
            });
        }
    }

    private void offer(Location location, boolean cached) {
        // Cached fixes are timed by their own stamp, converted from nanoseconds to milliseconds on
        // the same clock: 12,345,678,000,000 ns gives 12,345,678 ms.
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
        // Example: with a 3000 ms wait, a point at 1000 ms is held and a release posted 2000 ms
        // later; a point at 2500 ms replaces it without a new post; after a live GPS fix, or when
        // GPS is not required, points go straight out.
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
        // Throttle: with an interval of 1000 ms and a delivery at 5000 ms, a result at 5600 ms is
        // dropped and one at 6100 ms goes out.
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
        if (locator instanceof GpsListener && LocationManager.GPS_PROVIDER.equals(provider)) {
            ((GpsListener) locator).onGpsEnable();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (locator instanceof GpsListener && LocationManager.GPS_PROVIDER.equals(provider)) {
            ((GpsListener) locator).onGpsDisable();
        }
    }
}
