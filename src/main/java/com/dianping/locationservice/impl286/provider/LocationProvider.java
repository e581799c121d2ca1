/*
 * Adapts the app-facing LocationService API to the shared geo service: it registers itself as that
 * service's listener, turns its coordinate, result and error callbacks into a state code, and
 * passes each change on to app listeners. doLocate chooses between reusing a result under 30
 * seconds old, refusing while a locate is already running, failing when permission is missing and
 * Wi-Fi is off, and asking for permission. The state, the cached result and its fix time are
 * shared by all of these paths.
 */
package com.dianping.locationservice.impl286.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.lib.R;
import com.dianping.locationservice.LocationCallback;
import com.dianping.locationservice.LocationService;
import com.dianping.locationservice.impl286.dpgeo.DPGeoServiceImpl;
import com.dianping.locationservice.impl286.dpgeo.GeoService;
import com.dianping.locationservice.impl286.monitor.LocationMonitor;
import com.dianping.locationservice.impl286.util.CoordinateUtils;
import com.dianping.model.GPSCoordinate;
import com.dianping.util.PermissionHelper;

import java.util.ArrayList;

public class LocationProvider implements LocationService, com.dianping.locationservice.impl286.dpgeo.LocationListener {
    /**
     * Set when a result arrives or a coordinate is pushed in, and zeroed by isAvailable and
     * clearCache. A zero value fails the freshness check in doLocate, so the cache is skipped.
     */
    private long lastFixTime;
    /**
     * Handed to the geo service on the next locate; isLocationEnabled sets it to 0.
     */
    private long timeoutMillis;
    private static final long CACHE_TIMEOUT = 30000L;
    private final ArrayList<com.dianping.locationservice.LocationListener> listeners;
    /**
     * Makes sure the permission prompt is shown only once; after that, non-forced calls fall back
     * to the Wi-Fi check until clearCache resets this flag.
     */
    private boolean permissionRequested;
    /**
     * True only after updateCoordinate, and cleared by each doLocate; only while it is true can
     * getLocationObject expire a successful state.
     */
    private boolean loc;
    /**
     * Last result handed to callers; cachedResult holds the same object and is what doLocate
     * reuses.
     */
    private DPObject currentResult;
    private DPObject cachedResult;
    // -1 failed, 0 idle, 1 locating, 2 coordinate received, 3 result received
    private int state;
    private final GeoService geoService;
    private GPSCoordinate currentCoordinate;
    private GPSCoordinate secondaryCoordinate;

    public LocationProvider(Context context) {
        this();
    }

    public LocationProvider() {
        this.listeners = new ArrayList();
        this.permissionRequested = false;
        this.loc = false;
        this.state = 0;
        this.geoService = DPGeoServiceImpl.getInstance();
        this.geoService.addListener(this);
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public boolean isLocating() {
        return this.currentResult != null;
    }

    @Override
    public DPObject getLocationObject() {
        // For example, with lastFixTime 1000 and now 31000, the difference of 30000 counts as
        // expired.
        boolean isExpire = System.currentTimeMillis() - this.lastFixTime >= CACHE_TIMEOUT;
        boolean isSuccess = this.state == 3;
        // Only the state is reset to idle; the old result is still returned below.
        if (this.loc && isExpire && isSuccess) {
            this.state = 0;
        }

        return this.currentResult;
    }

    @Override
    public GPSCoordinate getLastGpsCoordinate() {
        return this.currentCoordinate;
    }

    @Override
    public GPSCoordinate getCachedCoordinate() {
        return this.secondaryCoordinate;
    }

    @Override
    public String getAddress() {
        // Returns an empty string until a result has arrived, and otherwise the result's Address
        // field.
        return !this.isLocating() ? "" : this.currentResult.getString("Address");
    }

    @Override
    public DPObject getAddressObject() {
        return !this.isLocating() ? null : this.currentResult.getObject("City");
    }

    @Override
    public boolean isLocationEnabled() {
        this.timeoutMillis = 0L;
        return this.doLocate(false);
    }

    @Override
    public boolean isLocationValid(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this.doLocate(false);
    }

    @Override
    public void requestLocation(LocationCallback callback) {
        this.geoService.setCallback(callback);
    }

    @Override
    public void startLocating() {
        this.geoService.start();
    }

    @Override
    public void stopLocating() {
        this.geoService.cancel();
        // Resetting to idle keeps the next doLocate from treating the provider as still locating.
        this.state = 0;
    }

    @Override
    public boolean isAvailable() {
        // Zeroing the fix time and cache, then stopping, makes sure the forced doLocate skips both
        // the cache branch and the locating branch.
        this.lastFixTime = 0L;
        this.cachedResult = null;
        this.stopLocating();
        return this.doLocate(true);
    }

    public void clearCache() {
        this.lastFixTime = 0L;
        this.cachedResult = null;
        this.stopLocating();
        this.permissionRequested = false;
    }

    private boolean doLocate(boolean force) {
        this.loc = false;
        long currentTimeMillis = System.currentTimeMillis();
        boolean isValid = true;
        // Reuse a result obtained within the last 30 seconds unless forced
        if (!force && this.cachedResult != null && this.lastFixTime < currentTimeMillis && this.lastFixTime > currentTimeMillis - CACHE_TIMEOUT) {
            this.currentResult = this.cachedResult;
            this.state = 3;
            this.notifyListeners();
        } else if (this.state == 1) {
            // A locate is already running, so only this outcome returns false; the failure paths
            // below still return true.
            isValid = false;
        } else {
            if (!hasLocationPermission()) {
                // A forced call always reaches the else branch and asks for permission again.
                if (this.permissionRequested && !force) {
                    // Without permission, locating only works over Wi-Fi
                    if (!isWifiConnected()) {
                        this.state = -1;
                        this.notifyListeners();
                        LocationMonitor.reportPv(LocationMonitor.CODE_LOCATE_FAILED, 0, "");
                        return isValid;
                    }

                    this.geoService.setTimeout(this.timeoutMillis);
                } else {
                    // The state still moves to locating below while the permission prompt is
                    // pending.
                    this.permissionRequested = true;
                    requestPermission();
                }
            } else {
                this.geoService.setTimeout(this.timeoutMillis);
            }

            this.state = 1;
            this.notifyListeners();
        }

        return isValid;
    }

    public static synchronized boolean hasLocationPermission() {
        boolean hasFine = PermissionHelper.checkPermission(DPApplication.instance(), "android.permission.ACCESS_FINE_LOCATION");
        boolean hasCoarse = PermissionHelper.checkPermission(DPApplication.instance(), "android.permission.ACCESS_COARSE_LOCATION");
        // Both fine and coarse permissions are required; either one alone counts as missing.
        return hasFine && hasCoarse;
    }

    private void requestPermission() {
        // The request code 323 is used as it stands; the two permissions are listed with coarse
        // first, so grantResults[0] refers to coarse and grantResults[1] to fine.
        PermissionHelper.getInstance().requestPermissions(DPApplication.instance(), 323, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, new String[]{DPApplication.instance().getString(R.string.rationale_location), ""}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
                // The provider fails only when both permissions are denied and no Wi-Fi is
                // connected; if one is granted or Wi-Fi is up, it only sets the timeout.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED && !LocationProvider.this.isWifiConnected()) {
                    LocationProvider.this.onError();
                    LocationMonitor.reportPv(LocationMonitor.CODE_LOCATE_FAILED, 0, "");
                } else {
                    LocationProvider.this.geoService.setTimeout(LocationProvider.this.timeoutMillis);
                }

            }
        });
    }

    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) DPApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network this returns false; type 1 is ConnectivityManager.TYPE_WIFI.
        return networkInfo != null && networkInfo.getType() == 1;
    }

    @Override
    public void addListener(com.dianping.locationservice.LocationListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(com.dianping.locationservice.LocationListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void updateCoordinate(int type, GPSCoordinate coordinate) {
        // Cancels any running work and resets the state to idle before the pushed coordinate is
        // looked up.
        this.stopLocating();
        this.loc = true;
        this.lastFixTime = System.currentTimeMillis();
        // The accuracy is sent as the radius and the source as the city, with ctype 1 and an empty
        // address; the type argument is not passed on.
        this.geoService.requestLocate(coordinate.getLatitude(), coordinate.getLongitude(), coordinate.getAccuracy(), coordinate.getSource(), 1, "");
    }

    @Override
    public void onLocation(Location location) {
        this.currentCoordinate = CoordinateUtils.toCoordinate(location);
        this.secondaryCoordinate = CoordinateUtils.toSecondaryCoordinate(location);
        // The coordinates are stored, but the result is not updated until onResult arrives.
        this.state = 2;
        this.notifyListeners();
    }

    @Override
    public void onResult(DPObject dpObject) {
        this.currentResult = dpObject;
        // Stores the same object as the cache, so a non-forced doLocate within 30 seconds returns
        // it without a new lookup.
        this.cachedResult = this.currentResult;
        this.lastFixTime = System.currentTimeMillis();
        this.state = 3;
        this.notifyListeners();
    }

    @Override
    public void onError() {
        // Also reached from the permission callback when locating cannot proceed.
        this.state = -1;
        this.notifyListeners();
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener can add or remove listeners inside onLocationChanged
        // without breaking the loop.
        for (com.dianping.locationservice.LocationListener listener : new ArrayList<>(this.listeners)) {
            listener.onLocationChanged(this);
        }

    }
}
