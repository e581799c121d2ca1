/*
 * Robolectric tests of the geo, share and storage modules on one page. setUp gives the bridge
 * builder a CityProvider through withMainHandler and runs init, so every test starts with a routed
 * page. Location comes from a fix fed to Robolectric's LocationManager shadow. Sharing is checked
 * through the chooser Intent that the activity starts.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.meituan.android.mtnb.location.CityProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoShareStorageTest {
    private Activity activity;
    private BridgePage page;

    /**
     * Fixed answers: current city 1, located city 2, with the names Shanghai and Beijing; getCity
     * reads these through the provider.
     */
    private final CityProvider city = new CityProvider() {
        @Override
        public int getCurCityId() {
            return 1;
        }

        @Override
        public int getLocCityId() {
            return 2;
        }

        @Override
        public String getCurCityName() {
            return "Shanghai";
        }

        @Override
        public String getLocCityName() {
            return "Beijing";
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BridgePage(activity, new WebViewBridge.Builder().withMainHandler(city), "https://alpha.example/");
        page.call("core", "init", "{}");
    }

    // MTNB-6
    @Test
    public void geoAnswersLocationAndCity() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(1000);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled and a fix simulated before getLocation, or it answers
        // the failure shown in the next test.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);

        JsonObject coordinate = page.call("geo", "getLocation", "{\"timeoutMillis\":1000}").getAsJsonObject("coordinate");
        assertEquals(31.2, coordinate.get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.5, coordinate.get("longitude").getAsDouble(), 1e-9);

        JsonObject cityInfo = page.call("geo", "getCity", "{}").getAsJsonObject("cityInfo");
        assertEquals(1, cityInfo.get("curCityId").getAsInt());
        assertEquals("Beijing", cityInfo.get("locCityName").getAsString());
    }

    @Test
    public void withoutFixLocationFails() {
        // No fix was simulated here, so the module answers code 1 with "location unavailable".
        JsonObject failed = page.call("geo", "getLocation", "{}");
        assertEquals(1, failed.get("code").getAsInt());
        assertEquals("location unavailable", failed.get("message").getAsString());
    }

    // MTNB-7
    @Test
    public void shareOpensTheShareSheet() {
        // send returns the message id, and replies collects everything sent back for it: first the
        // share answer with data shared, then a message whose c field is sharing.
        List<JsonObject> shared = page.replies(page.send("share", "invoke",
                "{\"channel\":\"all\",\"title\":\"Deal\",\"content\":\"Half price\",\"url\":\"https://alpha.example/d\"}"));
        assertEquals("shared", shared.get(0).get("data").getAsString());
        assertEquals("sharing", shared.get(1).get("c").getAsString());
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the content, a space and the url, with the title left out of it.
        assertEquals("Half price https://alpha.example/d", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // MTNB-8
    @Test
    public void storedValueIsRetrieved() {
        // store is sent without waiting for its answer; the retrieve right after still sees the
        // value.
        page.send("storage", "store", "{\"key\":\"cart\",\"value\":\"3 items\"}");
        assertEquals("3 items", page.call("storage", "retrieve", "{\"key\":\"cart\"}")
                .getAsJsonObject("data").get("value").getAsString());
        // A key never stored answers an empty value rather than a failure.
        assertEquals("", page.call("storage", "retrieve", "{\"key\":\"other\"}")
                .getAsJsonObject("data").get("value").getAsString());
    }
}
