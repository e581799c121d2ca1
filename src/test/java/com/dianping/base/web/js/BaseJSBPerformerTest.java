/*
 * Runs performer-backed bridge calls against the default app, and waits until the app's start has
 * installed the bridge before a page opens. The tests check city info, a location answer from a
 * simulated fix, and a device fingerprint. The fingerprint is a Base64 JSON object that must carry
 * the business and the device uuid, and it should match the mtnb fingerprint call. Calls the app
 * doesn't offer must come back as -504 or "fail".
 */
package com.dianping.base.web.js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.dianping.app.DPApplication;
import com.dianping.base.web.WebPage;
import com.dianping.bridge.BridgeProvider;
import com.dianping.kmmhd.AppTests;
import com.dianping.titans.js.JsBridge;
import com.dianping.util.DeviceInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseJSBPerformerTest {

    /**
     * Opened fresh before each test, only after the bridge is ready.
     */
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        // The app's start registers the bridge with the app's performer.
        AppTests.await(() -> BridgeProvider.getBridge() instanceof BaseJSBPerformer && JsBridge.isRegistered("lxlog"));
        // Opened only after both conditions hold; otherwise the page's calls could reach a
        // container without the performer.
        page = WebPage.open("http://127.0.0.1:8080/city.html");
    }

    // WEB-12
    @Test
    public void cityInfoComesFromTheScreensCity() throws Exception {
        // Uses the "dpmerchant." prefix, and compares the answer with the app's own city id and
        // city name.
        JSONObject city = page.lastCallback(page.call("dpmerchant.getCityId", new JSONObject()));

        assertEquals("success", city.getString("status"));
        assertEquals(String.valueOf(DPApplication.instance().cityId()), city.getString("cityId"));
        assertEquals(DPApplication.instance().cityConfig().city().name(), city.getString("cityName"));
    }

    @Test
    public void locationIsTheDevicesNextFix() throws Exception {
        DPApplication app = DPApplication.instance();
        // Location permissions are granted before the call, so the handler can ask for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String callbackId = page.call("getLocation", new JSONObject());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(30);
        // The fix is simulated after the call is made, so the answer must come from this new fix
        // rather than from a stored location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The location answer arrives later than the call, so the test waits until lastCallback
        // for this id is no longer null.
        AppTests.await(() -> answer(callbackId) != null);

        JSONObject answer = answer(callbackId);
        assertEquals("success", answer.getString("status"));
        // Coordinates are compared within 1e-6, since they pass through JSON as doubles.
        assertEquals(31.23, answer.getDouble("lat"), 1e-6);
        assertEquals(121.47, answer.getDouble("lng"), 1e-6);
    }

    @Test
    public void fingerprintIsTheDevicesForTheBusiness() throws Exception {
        JSONObject answer = page.lastCallback(page.call("getCX", new JSONObject().put("business", "pay")));

        assertEquals("success", answer.getString("status"));
        // Decodes the fingerprint and checks that it carries the requested business and the device
        // uuid.
        JSONObject collected = collected(answer.getString("fingerprint"));
        assertEquals("pay", collected.getString("business"));
        assertEquals(DeviceInfo.uuid(), collected.getString("uuid"));
    }

    // MTNB-11
    @Test
    public void theBridgesFingerprintIsTheAppsGetCX() throws Exception {
        // A second page on an https host is opened for the mtnb call; the same page then makes the
        // getCX call, so both answers come from one page.
        WebPage trusted = WebPage.open("https://shop.alpha.example/pay.html");
        JSONObject bridge = collected(bridgeCall(trusted, "fingerprint", "getFingerprint", "{\"business\":\"pay\"}")
                .get("fingerprint").getAsString());
        JSONObject app = collected(trusted.lastCallback(trusted.call("getCX", new JSONObject().put("business", "pay")))
                .getString("fingerprint"));

        // Drops the three time fields before comparing, since the two fingerprints are taken at
        // different moments and only those fields may differ.
        for (String clock : new String[]{"clock", "boot", "serverTime"}) {
            bridge.remove(clock);
            app.remove(clock);
        }
        assertEquals(app.toString(), bridge.toString());
    }

    @Test
    public void performerApisTheAppDoesNotOfferAreAnsweredAsNotImplemented() throws Exception {
        // typeOne is answered with errorCode -504, while shareImage answers with status "fail"
        // instead.
        assertEquals(-504, page.lastCallback(page.call("typeOne", new JSONObject())).getInt("errorCode"));
        assertEquals("fail", page.lastCallback(page.call("shareImage", new JSONObject())).getString("status"));
    }

    /**
     * Wraps the checked exception, so the method can run inside the await condition's lambda.
     */
    private JSONObject answer(String callbackId) {
        try {
            return page.lastCallback(callbackId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The page's mtnb call, made through prompt() as the page makes it, and the data it got back.
     */
    private static JsonObject bridgeCall(WebPage page, String module, String method, String data) {
        // The result's receiver does nothing; only the container's reply through the web view is
        // read.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        // Sends a basic-business mtnb message with the fixed callback id "cb1", as the page would.
        shadowOf(page.webView).getWebChromeClient().onJsPrompt(page.webView, page.webView.getUrl(), "{\"businessName\":\"basic\","
                + "\"moduleName\":\"" + module + "\",\"methodName\":\"" + method + "\",\"callbackId\":\"cb1\",\"data\":" + data + "}", "", result);
        WebPage.idle();
        String reply = shadowOf(page.webView).getLastLoadedUrl();
        // Takes the JSON between the first '(' and the last two characters of the loaded script.
        // Its "data" field is itself a JSON string, so it is parsed a second time.
        JsonObject message = JsonParser.parseString(reply.substring(reply.indexOf('(') + 1, reply.length() - 2)).getAsJsonObject();
        return JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
    }

    private static JSONObject collected(String fingerprint) throws Exception {
        // A fingerprint is Base64 text whose bytes are a UTF-8 JSON object.
        return new JSONObject(new String(Base64.decode(fingerprint, Base64.DEFAULT), "UTF-8"));
    }
}
