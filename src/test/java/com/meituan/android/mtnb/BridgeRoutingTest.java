/*
 * Robolectric tests for the routing between a page in a BridgePage and the native modules behind
 * its bridge. Before each test, setUp builds a new activity and a page at one host, so no test
 * starts from another test's init. One test runs core.init, reads its valid flag and then gets a
 * storage answer. The other shows that, before init, the router and a page call both give null.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeRoutingTest {
    private BridgePage page;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BridgePage(activity, new WebViewBridge.Builder(), "https://www.alpha.example/shop");
    }

    // MTNB-1
    @Test
    public void pageCallReachesModuleAndItsAnswerComesBack() {
        assertTrue(page.webView.getSettings().getUserAgentString().contains(" MTNB/1.1.0 KNB/1.1.0 Android/"));
        JsonObject init = page.call("core", "init", "{}");
        assertEquals(0, init.get("code").getAsInt());
        assertTrue(init.getAsJsonObject("data").get("valid").getAsBoolean());

        JsonObject stored = page.call("storage", "retrieve", "{\"key\":\"none\"}");
        assertEquals("ok", stored.get("message").getAsString());
    }

    @Test
    public void callsBeforeInitAreNotRouted() {
        assertNull(page.bridge.getRouter().route(new com.meituan.android.jsbridge.JsMessage()));
        assertNull(page.call("storage", "retrieve", "{\"key\":\"none\"}"));
    }
}
