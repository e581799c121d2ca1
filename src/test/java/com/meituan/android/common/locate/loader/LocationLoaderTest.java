/*
 * Exercises the location loaders and their strategy objects under Robolectric, with a shadowed
 * LocationManager whose GPS provider is enabled. Fixes are injected with simulateLocation, and the
 * tests idle the main looper before checking what the listeners received. For the geofence test,
 * drainBackgroundThenMain idles the main looper, waits for a marker task on BackgroundExecutor,
 * and then idles again. The later tests call NormalLoader, RefreshLoader and TimerLoader directly
 * with LocationInfo values and a MapLocationConfig, with no loader or provider involved.
 */
package com.meituan.android.common.locate.loader;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.GeoFenceBuilder;
import com.meituan.android.common.locate.geofence.GeoFenceLoader;
import com.meituan.android.common.locate.geofence.fence.GeoFence;
import com.meituan.android.common.locate.loader.strategy.NormalLoader;
import com.meituan.android.common.locate.loader.strategy.RefreshLoader;
import com.meituan.android.common.locate.loader.strategy.TimerLoader;
import com.meituan.android.common.locate.util.BackgroundExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationLoaderTest {
    private Application app;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Only the GPS provider is enabled, and every simulateLocation call here injects a GPS
        // fix.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a fix with accuracy 10, stamped with both the current wall-clock time and the current
     * elapsed-realtime time, so its age is near zero by either clock.
     */
    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Idles the main looper so queued callbacks run, waits up to 20 seconds for a marker task on
     * BackgroundExecutor to run, then idles the main looper again so anything posted back from the
     * background reaches the listeners.
     */
    private static void drainBackgroundThenMain() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // FP-7
    @Test
    public void geoFenceLoaderReportsFirstInsideThenExitAndFiresIntent() throws Exception {
        LocationLoaderFactory factory = new LocationLoaderFactory(app);
        PendingIntent exitIntent = PendingIntent.getBroadcast(app, 0, new Intent("fence.exit"), PendingIntent.FLAG_IMMUTABLE);
        // the fence is given in GCJ-02, which the GPS fix is converted to
        GeoFenceLoader loader = new GeoFenceBuilder(app, factory)
                .addFence(new GeoFence(39.9102, 116.4035, 500))
                .setPendingIntent(exitIntent, GeoFenceBuilder.TRIGGER_EXIT)
                .build();
        // Collects each state in delivery order; the first fix alone is expected to produce two
        // states, STATE_FIRST followed by STATE_INSIDE.
        final List<Integer> states = new ArrayList<>();
        loader.registerListener(0, (l, state) -> states.add(state));
        loader.startLoading();

        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9088, 116.3975));
        drainBackgroundThenMain();
        assertEquals(Arrays.asList(GeoFenceLoader.STATE_FIRST, GeoFenceLoader.STATE_INSIDE), states);

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.95, 116.45));
        drainBackgroundThenMain();
        // Index 2 is the first state after FIRST and INSIDE, and the far fix must turn it into
        // STATE_EXIT; TRIGGER_EXIT makes the loader send exitIntent, which is checked as the first
        // broadcast.
        assertEquals(GeoFenceLoader.STATE_EXIT, (int) states.get(2));
        assertEquals("fence.exit", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void normalLoaderTimesOutWithNullThenDeliversFixes() {
        LocationLoaderFactory factory = new LocationLoaderFactory(app);
        // This loader never receives a fix, so after 61 seconds of looper time its timeout must
        // deliver exactly one null.
        Loader<Location> silent = factory.createLoader(app, LocationLoaderFactory.LoadStrategy.normal);
        final List<Location> none = new ArrayList<>();
        silent.registerListener(0, (l, location) -> none.add(location));
        silent.startLoading();
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals(1, none.size());
        assertNull(none.get(0));
        silent.stopLoading();

        // A second loader from the same factory must still deliver a real fix after the first one
        // timed out.
        Loader<Location> loader = factory.createLoader(app, LocationLoaderFactory.LoadStrategy.normal);
        final List<Location> results = new ArrayList<>();
        loader.registerListener(0, (l, location) -> results.add(location));
        loader.startLoading();
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.2, 121.4));
        // A single idle after simulateLocation must deliver exactly one Location with the injected
        // latitude.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(31.2, results.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void resetWhileStartedReleasesLocationUpdates() {
        Loader<Location> loader = new LocationLoaderFactory(app).createLoader(app, LocationLoaderFactory.LoadStrategy.normal);
        loader.startLoading();
        // Starting the loader registers a LocationManager listener; reset on a started loader must
        // remove every registered listener.
        assertFalse(locationManager.getLocationUpdateListeners().isEmpty());
        loader.reset();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void strategiesRejectOfflineAndStaleCachedResults() {
        NormalLoader normal = new NormalLoader();
        Location offline = fix("gears", 31.2, 121.4);
        Bundle extras = new Bundle();
        extras.putString("from", "offline");
        offline.setExtras(extras);
        // A gears fix whose from extra is offline is rejected even though it is fresh.
        assertFalse(normal.isAcceptableLocation(new LocationInfo(offline, SystemClock.elapsedRealtime(), false)));

        Location gears = fix("gears", 31.2, 121.4);
        // Six minutes ago on the elapsed-realtime clock. NormalLoader rejects the fix when the
        // flag is true and accepts the same fix when the flag is false, so the age limit applies
        // only to flagged results.
        long sixMinutesAgo = SystemClock.elapsedRealtime() - 6 * 60 * 1000;
        assertFalse(normal.isAcceptableLocation(new LocationInfo(gears, sixMinutesAgo, true)));
        assertTrue(normal.isAcceptableLocation(new LocationInfo(gears, sixMinutesAgo, false)));

        RefreshLoader refresh = new RefreshLoader();
        // RefreshLoader rejects a flagged result even when it is only one millisecond old.
        assertFalse(refresh.isAcceptableLocation(new LocationInfo(gears, SystemClock.elapsedRealtime() - 1, true)));
    }

    @Test
    public void timerLoaderRejectsMarkedResultsLikeNormalLoader() {
        // A fix whose provider is mark is rejected by both NormalLoader and TimerLoader, while a
        // GPS fix of the same age is not.
        LocationInfo marked = new LocationInfo(fix("mark", 31.2, 121.4), SystemClock.elapsedRealtime(), false);
        assertTrue(new NormalLoader().isRejectedLocation(marked));
        assertTrue(new TimerLoader().isRejectedLocation(marked));
        assertFalse(new TimerLoader().isRejectedLocation(new LocationInfo(fix(LocationManager.GPS_PROVIDER, 31.2, 121.4), SystemClock.elapsedRealtime(), false)));
    }

    @Test
    public void configBoundsAndSeparateMaxCacheKey() {
        NormalLoader loader = new NormalLoader();
        MapLocationConfig config = new MapLocationConfig();
        // cacheValidTime and cacheMaxValidTime are read from separate keys, and both values are
        // kept exactly as given.
        config.put("cacheValidTime", "120000");
        config.put("cacheMaxValidTime", "900000");
        config.put("gpsMinTime", "4000");
        config.put("locationTimeout", "300000");
        config.put("gpsFixFirstWait", "20000");
        loader.applyConfig(config);
        assertEquals(120000, loader.getCacheValidTime());
        assertEquals(900000, loader.getCacheMaxValidTime());
        // gpsMinTime 4000 is not kept and falls back to the default, and locationTimeout 300000
        // ends as 60000, so applyConfig bounds both keys; gpsFixFirstWait 20000 passes through
        // unchanged.
        assertEquals(LocationLoaderConfig.gpsMinTimeDefault, loader.getGpsMinTime());
        assertEquals(60000, loader.getLocationTimeout());
        assertEquals(20000, loader.getGpsFixFirstWait());
    }
}
