/*
 * Drives the Statistics facade against a local StatisticsServer, which records each uploaded event
 * and environment. setUp builds a dynamic-proxy StatisticsEnvironment, initialises Statistics with
 * it, resets the per-page state, and points uploads at the server. Each test writes events through
 * a channel, flushes, and then waits for them on the server. eventsWith is shared with
 * ActivityLifecycleTrackerTest to pick events out by one field.
 */
package com.meituan.android.common.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.statistics.flush.StatisticsFlusher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private StatisticsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatisticsServer();
        // The proxy answers getUserId with 42 and every other environment method with null; uid 42
        // is later expected in the uploaded environment.
        StatisticsEnvironment environment = (StatisticsEnvironment) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{StatisticsEnvironment.class},
                (proxy, method, args) -> method.getName().equals("getUserId") ? "42" : null);
        Statistics.init(RuntimeEnvironment.getApplication(), environment, null);
        // reset runs after init so that page settings and tracking switches left by earlier tests
        // do not carry over.
        Statistics.reset();
        Statistics.setMockUri(Uri.parse(server.uri()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keeps the events whose field, read with optString, equals value; an event lacking the key
     * never matches a non-empty value.
     */
    static List<JSONObject> eventsWith(StatisticsServer server, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.events()) {
            if (value.equals(event.optString(key))) {
                found.add(event);
            }
        }
        return found;
    }

    // STAT-1
    @Test
    public void pageSettingsAndModelEventsReachTheCollector() throws Exception {
        String pageKey = "price-list-page";
        Statistics.setPageChannel(pageKey, "cbg");
        Statistics.setPageCid(pageKey, "c_xwlrgj29");
        Map<String, Object> lab = new HashMap<>();
        lab.put("poi_id", 7);
        // The click goes to the cbg channel with a null cid, so val_cid c_xwlrgj29 can only come
        // from the page setting made above.
        Statistics.getChannel("cbg").writeModelClick(pageKey, "b_ujbbqz5a", lab, null);
        StatisticsFlusher.flush(RuntimeEnvironment.getApplication());

        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        JSONObject event = eventsWith(server, "val_bid", "b_ujbbqz5a").get(0);
        assertEquals("MC", event.getString("nm"));
        assertEquals("cbg", event.getString("category"));
        assertEquals("c_xwlrgj29", event.getString("val_cid"));
        assertEquals(7, event.getJSONObject("val_lab").getInt("poi_id"));
        // req_id must match the current request id, and uid comes from the proxy environment.
        assertEquals(Statistics.getRequestId(), event.getString("req_id"));
        assertEquals("42", server.environments().get(0).getString("uid"));
        assertEquals("cbg", Statistics.getPageChannel(pageKey));
    }

    @Test
    public void eventsAreKeptUntilTheCollectorTakesThem() throws Exception {
        // With the server stopped, this flush cannot upload; the latch task posted afterwards runs
        // only after the flush attempt, because the bus runs tasks in order.
        server.stop();
        Statistics.getDefaultChannel().writeModelView("kept-page", "b_kept", null, "c_kept");
        Statistics.flush();
        final CountDownLatch busIdle = new CountDownLatch(1);
        StatisticBus.getInstance().post(busIdle::countDown);
        assertTrue(busIdle.await(15, TimeUnit.SECONDS));

        server = new StatisticsServer();
        Statistics.setMockUri(Uri.parse(server.uri()));
        // A second flush, now aimed at a new server, must deliver the kept event exactly once.
        Statistics.flush();
        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        assertEquals(1, eventsWith(server, "val_bid", "b_kept").size());
    }

    @Test
    public void debugModeUploadsEachEventAtOnce() throws Exception {
        // In debug mode the exposure reaches the server without any flush call.
        Statistics.enableDebug();
        Statistics.getChannel("cbg").writeExposure("debug-page", "b_debug", null, "c_debug");
        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        assertEquals("exposure", eventsWith(server, "val_bid", "b_debug").get(0).getString("event_type"));
    }

    @Test
    public void viewEventsFollowThePageSwitches() throws Exception {
        // View tracking is switched off only for quiet-page, so its click is dropped while
        // loud-page's click is written as MC.
        Statistics.disableViewTracking("quiet-page");
        Statistics.getDefaultChannel().writeViewClick("quiet-page", "root/quiet", null);
        Statistics.getDefaultChannel().writeViewClick("loud-page", "root/loud", null);
        Statistics.flush();
        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        assertTrue(eventsWith(server, "element_id", "root/quiet").isEmpty());
        assertEquals("MC", eventsWith(server, "element_id", "root/loud").get(0).getString("nm"));

        Statistics.disablePageStartTracking("quiet-page");
        assertFalse(Statistics.isPageStartEnabled("quiet-page"));
        // reset turns page-start tracking back on after it was switched off just before.
        Statistics.reset();
        assertTrue(Statistics.isPageStartEnabled("quiet-page"));
    }

    @Test
    public void jsEventsGoToTheirCategory() throws Exception {
        // A JSON array holding one event gives count 1; input that is not JSON gives an empty
        // result.
        String result = Statistics.jsToNative("[{\"nm\":\"MGE\",\"val_bid\":\"b_js\",\"category\":\"web\"}]");
        assertEquals(1, new JSONObject(result).getInt("count"));
        assertEquals("", Statistics.jsToNative("not json"));
        Statistics.flush();
        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        assertEquals("web", eventsWith(server, "val_bid", "b_js").get(0).getString("category"));
    }

    @Test
    public void pageIdentityChangesWithEachPageEntered() {
        Statistics.registerPageKey("first-page");
        String first = Statistics.getPageIdentity();
        String request = Statistics.getRequestId();
        // Registering the same key again keeps the identity; a different key produces a new
        // identity and a new request id.
        Statistics.registerPageKey("first-page");
        assertEquals(first, Statistics.getPageIdentity());
        Statistics.registerPageKey("second-page");
        assertFalse(first.equals(Statistics.getPageIdentity()));
        assertFalse(request.equals(Statistics.getRequestId()));
        Statistics.setPageTitle("second-page", "Second");
        assertEquals("Second", Statistics.getCurrentPageName());
        // No PV from these page registrations or the title change has reached the server.
        assertEquals(Collections.emptyList(), eventsWith(server, "nm", "PV"));
    }
}
