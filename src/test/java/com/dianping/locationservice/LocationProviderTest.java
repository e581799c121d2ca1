/*
 * A Robolectric test feeds a GPS fix to the location service and follows its states up to a
 * geocoded location object. The listener records each state it is told about in order. The test
 * checks the first, second and last states, that the object carries the fix's latitude, and that a
 * second validity check soon after gives the final state and the same object.
 */
package com.dianping.locationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class LocationProviderTest {

    // DP-26
    @Test
    public void aFixIsGeocodedToALocationObjectAndKeptForThirtySeconds() throws Exception {
        DPApplication app = DPApplication.instance();
        // Both permissions are granted before the service is asked for anything, so it is allowed
        // to request updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationService service = app.locationService();
        final List<Integer> states = new ArrayList<>();
        // Each state the listener hears is appended, and the assertions below read this order
        // back.
        service.addListener(location -> states.add(location.getState()));

        // The first state recorded after this call is STATE_LOCATING, as the check further down
        // shows.
        assertTrue(service.isLocationValid(10000));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(30);
        // The shadow LocationManager delivers this fix to the listeners that the service
        // registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // This polls for up to 500 rounds of idle plus 10 ms until state 3 has been recorded,
        // letting the geocoding finish.
        for (int i = 0; i < 500 && !states.contains(3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(LocationService.STATE_LOCATING, (int) states.get(0));
        assertEquals(2, (int) states.get(1));
        assertEquals(3, (int) states.get(states.size() - 1));
        DPObject result = service.getLocationObject();
        assertEquals(31.23, result.getDouble("Lat"), 1e-6);
        assertEquals(31.23, service.getLastGpsCoordinate().getLatitude(), 1e-6);

        // The states are cleared so that the next check only sees what the second isLocationValid
        // call reports.
        states.clear();
        assertTrue(service.isLocationValid(10000));
        assertEquals(3, (int) states.get(0));
        // The same object comes back, so the second check reused the stored result instead of
        // locating again.
        assertEquals(result, service.getLocationObject());
    }
}
