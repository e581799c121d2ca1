/*
 * Plugs two handler classes into LocationModule: LastLocationHandler for location requests and
 * PlaceholderLocationHandler for the map. lastKnownLocation, which DefaultCoreModule's webviewInit
 * also uses, only reads cached fixes and keeps the one with the greatest time, so it starts no new
 * location request.
 */
package com.meituan.android.mtnb.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.mtnb.location.LocationModule;
import com.meituan.android.mtnb.location.LocationRequestHandler;
import com.meituan.android.mtnb.location.PlaceholderLocationHandler;

/**
 * The geo module: getLocation answers with the newest fix the system's location manager holds.
 */
public class GeoHandler extends LocationModule {

    public GeoHandler() throws Exception {
    }

    @Override
    protected Class<? extends JsHandler> getLocationHandlerClass() {
        return LastLocationHandler.class;
    }

    @Override
    protected Class<? extends JsHandler> getMapHandlerClass() {
        return PlaceholderLocationHandler.class;
    }

    /**
     * The newest last-known fix of the enabled providers, or null without one or without the
     * location permission.
     */
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            // getProviders(true) lists only enabled providers, so a disabled provider's cached fix
            // is ignored.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Only a strictly newer time replaces the kept fix, so a tie keeps the earlier
                // provider's. With gps at time 1000 and network at 2000, the network fix wins.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    public static class LastLocationHandler extends LocationRequestHandler {
        @Override
        protected void requestLocation(LocationCallback callback, Context context) {
            Location location = lastKnownLocation(context);
            if (location != null) {
                callback.onLocation(true, location.getLatitude(), location.getLongitude(),
                        location.getAccuracy(), "ok");
            } else {
                // A failure passes zeros for latitude, longitude and accuracy, along with the
                // message location unavailable.
                callback.onLocation(false, 0, 0, 0, "location unavailable");
            }
        }
    }
}
