package com.dianping.event.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.app.DPApplication;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.event.EventChannel;
import com.dianping.event.EventListener;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.nvnetwork.Request;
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

    private final AtomicInteger failed = new AtomicInteger();

    /**
     * The config service as the service locator makes it. No setting of the app rewrites the
     * config host, so the mapi service handed in sends its requests to the merchant stand-in (the
     * first given number of them to a path it does not know).
     */
    private AppConfigManager configService(final int failures) {
        final String server = TestKmmApplication.merchant().baseUrl();
        final AtomicInteger sent = new AtomicInteger();
        return new AppConfigManager(DPApplication.instance(), new DefaultMApiService(DPApplication.instance()) {
            @Override
            protected Request transferRequest(Request request) {
                String url = sent.getAndIncrement() < failures ? server + "nosuch"
                        : request.url().replaceFirst("^https://[^/]+/", server);
                return super.transferRequest(request.newBuilder().url(url).build());
            }
        }) {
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
        ServerTime.syncFromDateHeader("Thu, 01 Jan 2015 00:00:00 GMT");
        AppConfigManager config = configService(0);
        final List<String> events = new ArrayList<>();
        EventListener listener = (event, data, from) -> events.add(event + "=" + data);
        config.subscribe("trustedHosts", listener);
        config.subscribe("trustedHosts", listener);

        AppTests.await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("trustedHosts=[\".example\"]"), events);
        assertTrue(Math.abs(ServerTime.currentTimeMillis() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void aFailedFetchIsAskedAgainByTheNextSubscriptionAndAllEventsHearEveryKey() throws Exception {
        AppConfigManager config = configService(1);
        final List<Object> events = new ArrayList<>();
        config.subscribe("uploadLog", (event, data, from) -> events.add(data));
        AppTests.await(() -> failed.get() == 1);
        assertTrue(events.isEmpty());

        config.subscribe(EventChannel.ALL_EVENTS, (event, data, from) -> events.add(event));
        AppTests.await(() -> events.size() == 3);
        assertEquals(Arrays.asList("trustedHosts", true, "uploadLog"), events);
    }
}
