/*
 * Robolectric tests of the pay, network, message and proxy modules. Each test waits for app start,
 * and openPage builds a new activity and BridgePage and runs init. The message test opens two
 * pages so that events cross between them. pay.go answers from PayService, which the test marks as
 * paid first.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.meituan.android.pay.PayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceModulesTest {
    private BridgePage openPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgePage page = new BridgePage(activity, new WebViewBridge.Builder(), "https://alpha.example/");
        page.call("core", "init", "{}");
        return page;
    }

    @Before
    public void setUp() throws Exception {
        BridgePage.awaitAppStart();
    }

    // MTNB-11
    @Test
    public void payNetworkMessageAndProxyAnswer() throws Exception {
        BridgePage page = openPage();
        assertEquals("unpaid", page.call("pay", "go", "{\"tradeNo\":\"T1\"}").get("message").getAsString());
        // Only after markPaid does go answer code 0 for T2; T1 was never marked, so it answered
        // unpaid.
        PayService.markPaid("T2");
        assertEquals(0, page.call("pay", "go", "{\"tradeNo\":\"T2\"}").get("code").getAsInt());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow NetworkInfo needs its type name set; the module answers it in lowercase, so
        // WIFI becomes wifi.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        assertEquals("wifi", page.call("network", "getNetworkType", "{}").get("networkType").getAsString());

        BridgePage other = openPage();
        other.send("message", "subscribe", "{\"name\":\"orderPaid\"}");
        page.send("message", "publish", "{\"name\":\"orderPaid\",\"data\":{\"tradeNo\":\"T2\"}}");
        // A subscribed page gets each published event as a reply keyed by the event name.
        assertEquals("T2", other.reply("orderPaid").get("tradeNo").getAsString());
        other.send("message", "unsubscribe", "{\"name\":\"orderPaid\"}");
        page.send("message", "publish", "{\"name\":\"orderPaid\",\"data\":{\"tradeNo\":\"T3\"}}");
        // After unsubscribe, the T3 event is not delivered, so the last orderPaid reply is still
        // T2.
        assertEquals("T2", other.reply("orderPaid").get("tradeNo").getAsString());
        // The publishing page never subscribed, so it holds no orderPaid reply.
        assertNull(page.reply("orderPaid"));

        // the page's own host, answered in the debug run by the KNB stand-in
        String id = page.send("proxy", "send", "{\"url\":\"https://alpha.example/xhr\",\"method\":\"POST\",\"body\":\"a=1\"}");
        JsonObject proxied = page.awaitReply(id);
        // The answer holds the status and body the host returned; here the body reports the method
        // and a=1 as data.
        assertEquals(200, proxied.get("status").getAsInt());
        assertTrue(proxied.get("body").getAsString().contains("\"method\":\"POST\",\"data\":\"a=1\""));
    }

    @Test
    public void payWithoutOrderIsRefused() {
        // Without tradeNo, go answers code 1 with the message tradeNo null.
        JsonObject refused = openPage().call("pay", "go", "{}");
        assertEquals(1, refused.get("code").getAsInt());
        assertEquals("tradeNo null", refused.get("message").getAsString());
    }
}
