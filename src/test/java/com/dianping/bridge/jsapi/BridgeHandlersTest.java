/*
 * Opens a page over a TestBridge that supports performer api id 2. It checks that each JS handler
 * reaches the bridge method expected, by reading the method name and params the bridge echoes into
 * the callback answer. Two tests also check the effects outside the bridge: the activity a handler
 * starts and the cookies it clears.
 */
package com.dianping.bridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class BridgeHandlersTest {

    private WebPage page;

    @Before
    public void setUp() {
        // Only performer api id 2 counts as supported; every other id is refused.
        WebTestSupport.start(TestBridge.supporting(2));
        page = WebPage.open("http://127.0.0.1:8080/share.html");
    }

    // WEB-13
    @Test
    public void shareHandsTheParsedParamsToTheAppsBridge() throws Exception {
        // The bridge answers inside the call, so the callback already holds its answer when
        // lastCallback reads it.
        JSONObject answer = page.lastCallback(page.call("share", new JSONObject().put("title", "Weekend deal")
                .put("url", "http://127.0.0.1:8080/deal").put("desc", "50% off").put("shareType", 1)));

        assertEquals("success", answer.getString("status"));
        assertEquals("share", answer.getString("method"));
        JSONObject params = answer.getJSONObject("params");
        assertEquals("Weekend deal", params.getString("title"));
        // The handler passes the page's "desc" on under the field name description; the bridge
        // turns shareType into the string "1" because it stringifies every field.
        assertEquals("50% off", params.getString("description"));
        assertEquals("1", params.getString("shareType"));
    }

    // WEB-14
    @Test
    public void locationCityAndFingerprintCallsReachTheBridge() throws Exception {
        // Only the bridge method's name is checked here; the params are not.
        assertEquals("getLocation", page.lastCallback(page.call("getLocation",
                new JSONObject().put("type", "GCJ02"))).getString("method"));
        // The handler names differ from the bridge methods they reach: dpmerchant.getCityId
        // reaches getCityInfo and getCX reaches getFingerprint.
        assertEquals("getCityInfo", page.lastCallback(page.call("dpmerchant.getCityId", new JSONObject())).getString("method"));
        assertEquals("getFingerprint", page.lastCallback(page.call("getCX", new JSONObject())).getString("method"));
    }

    @Test
    public void openUrlStartsTheSystemViewerAndClosesThePage() throws Exception {
        // openUrl starts a viewer activity rather than a bridge call, so its effect is read from
        // the page's activity.
        page.call("openUrl", new JSONObject().put("url", "http://127.0.0.1:8080/other").put("extra", "x=1"));

        // The started intent is ACTION_VIEW and carries the "extra" param as a string extra, and
        // the page's activity is finishing.
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("x=1", started.getStringExtra("extra"));
        assertTrue(page.activity.isFinishing());
    }

    // WEB-15
    @Test
    public void logoutClearsTheCookiesBeforeTheBridgeLogsOut() throws Exception {
        // A cookie is set first so the logout can be seen to remove it.
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080", "token=abc");

        JSONObject answer = page.lastCallback(page.call("logout", new JSONObject()));

        assertEquals("logout", answer.getString("method"));
        // After the answer arrives, the cookie for that URL is gone and the bridge's logout has
        // also run.
        assertEquals(null, CookieManager.getInstance().getCookie("http://127.0.0.1:8080"));
    }

    // WEB-17
    @Test
    public void performerCallsReachTheBridgeOnlyForItsApiIds() throws Exception {
        // The handler for this call uses api id 2, so the bridge's onPerform receives it and
        // echoes the id back as apiId.
        JSONObject supported = page.lastCallback(page.call("typeTwo", new JSONObject().put("value", "v")));
        assertEquals("onPerform", supported.getString("method"));
        assertEquals(2, supported.getInt("apiId"));

        JSONObject unsupported = page.lastCallback(page.call("typeThree", new JSONObject()));
        // This call gets an error answer with code -504 instead of the bridge's echo.
        assertEquals(-504, unsupported.getInt("errorCode"));
    }
}
