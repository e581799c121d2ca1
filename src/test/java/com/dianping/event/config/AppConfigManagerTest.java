/*
 * Tests the app config service built on the app's mapi service. The first subscription fetches the
 * config once, delivers each key's value to its listeners and syncs the server clock. A failed
 * fetch is asked for again by the next subscription. configService can make the proxy fail the
 * next appconfig request with 503; it counts failures through an onRequestFailed override that
 * still calls super.
 */
package com.dianping.event.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.app.DPApplication;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.event.EventChannel;
import com.dianping.event.EventListener;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.nvnetwork.time.ServerTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    /**
     * Counts onRequestFailed calls so a test can wait for the injected failure.
     */
    private final AtomicInteger failed = new AtomicInteger();

    /**
     * The config service as the service locator makes it, on the app's mapi service (its first
     * request failing on the way when asked).
     */
    private AppConfigManager configService(boolean firstFails) {
        if (firstFails) {
            TestKmmApplication.proxy().failNext("/mapi/appconfig.mp", 503);
        }
        return new AppConfigManager(DPApplication.instance(), DPApplication.instance().mapiService()) {
            @Override
            public void onRequestFailed(DataRequest request, DataResponse response) {
                super.onRequestFailed(request, response);
                failed.incrementAndGet();
            }
        };
    }

    // DP-27
    @Test
    public void theFirstSubscriptionFetchesTheConfigOnceAndSyncsTheServerClock() throws Exception {
        // Sets the server clock far from now; the last assertion expects the config response to
        // bring it back within one minute of the device clock.
        ServerTime.syncFromDateHeader("Thu, 01 Jan 2015 00:00:00 GMT");
        AppConfigManager config = configService(false);
        final List<String> events = new ArrayList<>();
        EventListener listener = (event, data, from) -> events.add(event + "=" + data);
        config.subscribe("trustedHosts", listener);
        // The same listener subscribed twice must still yield a single event, so neither the fetch
        // nor the delivery is doubled.
        config.subscribe("trustedHosts", listener);

        AppTests.await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("trustedHosts=[\".example\"]"), events);
        assertTrue(Math.abs(ServerTime.currentTimeMillis() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void aFailedFetchIsAskedAgainByTheNextSubscriptionAndAllEventsHearEveryKey() throws Exception {
        AppConfigManager config = configService(true);
        final List<Object> events = new ArrayList<>();
        config.subscribe("uploadLog", (event, data, from) -> events.add(data));
        // The 503 from failNext is expected to reach onRequestFailed exactly once, with no
        // uploadLog value delivered.
        AppTests.await(() -> failed.get() == 1);
        assertTrue(events.isEmpty());

        // This subscription triggers the retry. The ALL_EVENTS listener adds key names and the
        // uploadLog listener adds its value, giving trustedHosts, true, uploadLog in that order.
        config.subscribe(EventChannel.ALL_EVENTS, (event, data, from) -> events.add(event));
        AppTests.await(() -> events.size() == 3);
        assertEquals(Arrays.asList("trustedHosts", true, "uploadLog"), events);
    }
}
