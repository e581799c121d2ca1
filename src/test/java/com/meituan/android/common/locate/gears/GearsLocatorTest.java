/*
 * Checks the wifi locator end to end, and its response parsing, under Robolectric. Each test
 * starts with one granted wifi scan result for AP and a freshly started LocateServer that knows
 * that access point's coordinates. loopbackClient sends every request to that server over plain
 * HTTP, whatever the request's host or scheme. The first test drives a normal-strategy loader
 * built by LocationLoaderFactory and checks both the delivered Location and the request body the
 * server saw. The second test feeds handleResponse canned responses and checks what ends up in
 * ReporterPrefs.
 */
package com.meituan.android.common.locate.gears;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.reporter.ReporterPrefs;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.locate.LocateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GearsLocatorTest {
    private static final String AP = "aa:bb:cc:dd:ee:01";
    private LocateServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants wifi-state and both location permissions, so the locator's wifi and location
        // reads are permitted under the shadowed application.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResult scan = new ScanResult();
        scan.BSSID = AP;
        scan.SSID = "shop-wifi";
        scan.level = -50;
        // The single scan result is the access point registered with the server below, so the
        // server can answer with 31.2304 and 121.4737, and the first test checks that latitude.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(scan));
        server = LocateServer.start();
        server.addAccessPoint(AP, 31.2304, 121.4737);
    }

    @After
    public void tearDown() {
        // Stops the server after every test; setUp starts a new one, so lastRequest only ever
        // reflects the current test.
        server.stop();
    }

    /** The host's HttpClient, with its route set to the loopback stand-in. */
    private HttpClient loopbackClient() {
        // Both schemes map to the plain socket factory, so even an https target is reached without
        // TLS.
        Registry<ConnectionSocketFactory> plain = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", PlainConnectionSocketFactory.getSocketFactory()).build();
        return HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(plain))
                .setRoutePlanner((target, request, context) -> new HttpRoute(new HttpHost("127.0.0.1", server.port(), "http")))
                .build();
    }

    // FP-6
    @Test
    public void locatesByWifiThroughTheLocateApiAndDeliversToTheLoader() throws Exception {
        GearsLocator gears = new GearsLocator(app, loopbackClient(), "kmmhd", "auth", 1, 0);
        // The factory is handed this GearsLocator, so the normal loader's wifi lookups go through
        // loopbackClient.
        Loader<Location> loader = new LocationLoaderFactory(app, gears).createLoader(app, LocationLoaderFactory.LoadStrategy.normal);
        final List<Location> results = new ArrayList<>();
        loader.registerListener(0, (l, location) -> results.add(location));
        loader.startLoading();
        // Polls up to 800 times at 25 ms each, about 20 seconds in all, idling the main looper
        // every round so results posted there reach the listener; the loop ends as soon as one
        // Location arrives.
        for (int i = 0; i < 800 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loader.stopLoading();

        // Exactly one delivery is expected, so a second callback that ran before stopLoading would
        // fail here.
        assertEquals(1, results.size());
        Location located = results.get(0);
        assertEquals(GearsLocator.PROVIDER_GEARS, located.getProvider());
        assertEquals(31.2304, located.getLatitude(), 1e-6);
        // A result obtained through the HTTP request is expected to carry post as its from extra.
        assertEquals("post", located.getExtras().getString("from"));
        JSONObject request = server.lastRequest();
        // The request body must list the scanned BSSID as the mac of the first wifi_towers entry
        // and, since no GPS fix exists, must carry no gpsage key.
        assertEquals(AP, request.getJSONArray("wifi_towers").getJSONObject(0).getString("mac"));
        assertFalse(request.has("gpsage"));
    }

    @Test
    public void ctrlBitsAreStoredFromTheResponse() throws Exception {
        GearsLocator gears = new GearsLocator(app, loopbackClient(), "kmmhd", "auth", 1, 0);
        // from the right: 4 digits auto-locate minutes, 4 cache minutes, then the app-list bit
        Location located = gears.handleResponse(response("0000000000100050003"));
        // A body code of 0 is expected to become status code 0 on the returned MtLocation.
        assertEquals(0, ((MtLocation) located).getStatusCode());
        assertTrue(ReporterPrefs.getPrefs(app).getBoolean("is_upload_applist", false));
        assertEquals(5 * 60 * 1000L, ReporterPrefs.getPrefs(app).getLong("cache_overdue_time", 0));

        // Same ctrl with the app-list digit set to 0, which must overwrite the stored flag;
        // reading with a default of true shows that false was actually written.
        gears.handleResponse(response("0000000000000050003"));
        assertFalse(ReporterPrefs.getPrefs(app).getBoolean("is_upload_applist", true));
    }

    /**
     * Builds a 200 response whose JSON body holds code 0, coordinates, and the given ctrl string
     * under data.extras, which is the shape handleResponse parses.
     */
    private static BasicHttpResponse response(String ctrl) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity("{\"code\":0,\"data\":{\"coords\":{\"lat\":31.2,\"lng\":121.4,\"accuracy\":30},"
                + "\"extras\":{\"ctrl\":\"" + ctrl + "\"}}}"));
        return response;
    }
}
