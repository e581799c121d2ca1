/*
 * Gets a location fix from the enabled platform providers, reports it, then looks up its address
 * off the main thread. start registers this object for updates on the main looper and may arm a
 * timeout; the first fix or the timeout calls stop, which unregisters and disarms it. The callback
 * hears the raw fix; listeners hear it too, then the geocoded result, or onError on timeout or
 * missing permission.
 */
package com.dianping.locationservice.impl286.dpgeo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dianping.app.DPApplication;
import com.dianping.locationservice.LocationCallback;
import com.dianping.model.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locates through the platform's location providers and turns a fix into an address with the
 * platform's Geocoder. Listeners hear the fix (onLocation), then the address as a Location DPObject
 * (onResult), or onError when nothing comes before the timeout.
 */
public class DPGeoServiceImpl implements GeoService, android.location.LocationListener {

    /**
     * Created lazily under the class lock by getInstance, then shared by all callers.
     */
    private static DPGeoServiceImpl instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();
    private LocationCallback callback;
    private long timeoutMillis;
    /**
     * Keeps a second start from registering the providers again while a request is open.
     */
    private boolean running;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            // Iterates a copy so a listener may remove itself during onError.
            for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
                l.onError();
            }
        }
    };

    public static synchronized DPGeoServiceImpl getInstance() {
        if (instance == null) {
            instance = new DPGeoServiceImpl();
        }
        return instance;
    }

    private LocationManager manager() {
        return (LocationManager) DPApplication.instance().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        try {
            // Only enabled providers; with none, no fix arrives and only the timeout, if set, ends
            // the request.
            for (String provider : manager().getProviders(true)) {
                manager().requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission listeners get onError at once, through the same runnable
            // that also resets running.
            handler.post(timeout);
            return;
        }
        // With no timeout set, a request with no fix stays open until stop or cancel.
        if (timeoutMillis > 0) {
            handler.postDelayed(timeout, timeoutMillis);
        }
    }

    /**
     * Locates within this many milliseconds (0: no limit).
     */
    @Override
    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        // Setting a timeout starts a request too; while one runs, the new value only applies to
        // the next start.
        start();
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean addListener(LocationListener listener) {
        // A listener already held is not added again and the call returns false.
        return !listeners.contains(listener) && listeners.add(listener);
    }

    @Override
    public boolean removeListener(LocationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(timeout);
        manager().removeUpdates(this);
    }

    @Override
    public void cancel() {
        stop();
        // Unlike stop, also drops the callback so it hears no later fix.
        callback = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregistering first stops further fixes from any provider, so only this one is reported.
        stop();
        if (callback != null) {
            callback.onLocationResult(location, location.getAccuracy(), location.getBearing());
        }
        for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
            l.onLocation(location);
        }
        requestLocate(location.getLatitude(), location.getLongitude(), (int) location.getAccuracy(), location.getProvider(), 1, "");
    }

    /**
     * Looks up the address of the coordinate off the main thread and reports it to the listeners.
     */
    @Override
    public void requestLocate(final double latitude, final double longitude, final int radius, final String source,
                              int ctype, final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.dianping.model.Location result = new com.dianping.model.Location();
                result.lat = latitude;
                result.lng = longitude;
                result.accuracy = radius;
                result.source = source;
                result.address = address;
                try {
                    // Asks for one address with the China locale; a failed or empty lookup leaves
                    // the result with only the coordinates, accuracy, source and the passed
                    // address.
                    List<Address> found = new Geocoder(DPApplication.instance(), Locale.CHINA).getFromLocation(latitude, longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        // Null fields fall back to the passed address or an empty string.
                        result.address = a.getAddressLine(0) == null ? address : a.getAddressLine(0);
                        result.road = a.getThoroughfare() == null ? "" : a.getThoroughfare();
                        City city = new City();
                        city.name = a.getLocality() == null ? "" : a.getLocality();
                        result.city = city;
                    }
                } catch (Exception ignored) {
                }
                final com.dianping.model.Location located = result;
                // Results go back to the main thread, where the listeners are notified.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
                            l.onResult(located.toDPObject());
                        }
                    }
                });
            }
        }).start();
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
