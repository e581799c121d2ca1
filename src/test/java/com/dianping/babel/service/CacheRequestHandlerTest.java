/*
 * Runs Babel's CacheRequestHandler against a local MerchantServer. Before each test, BabelManager
 * is given a DefaultMApiService and the server is started; after each test the server is stopped.
 * dispatch sends a request and pumps the main looper until the Outcome finishes. One test fetches
 * a DAILY-cached answer from the network, waits for the background looper, stops the server and
 * gets the same answer from the cache. The other shows that a CRITICAL request with no cached copy
 * fails with the service's 404 response.
 */
package com.dianping.babel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dianping.CacheableRequest;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.BasicMapiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.mapi.impl.MapiServiceTest.Outcome;
import com.dianping.util.BackgroundLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class CacheRequestHandlerTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
     */
    private MerchantServer server;
    private CacheRequestHandler handler;

    /** Babel caches by its own type while the mapi service goes to the network. */
    static class DailyRequest extends BasicMapiRequest<Object> implements CacheableRequest {
        DailyRequest(String url) {
            super(url, "GET", null, null, CacheType.DISABLED, null);
        }

        @Override
        public CacheType cacheType() {
            return CacheType.DAILY;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer().start();
        BabelManager.getInstance().init(RuntimeEnvironment.getApplication(), new DefaultMApiService(RuntimeEnvironment.getApplication()));
        handler = BabelManager.getInstance().getRequestHandler();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 1500 times with 10 ms sleeps, about 15 seconds, idling the main looper each time
     * so callbacks posted there are delivered. The outcome is returned even if it never finished,
     * leaving finished null.
     */
    private Outcome dispatch(MapiRequest request) throws Exception {
        Outcome outcome = new Outcome();
        handler.dispatch(request, outcome);
        for (int i = 0; i < 1500 && outcome.finished == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    private String url() {
        return server.baseUrl() + "mapi/framework/checkupdate.bin?versioncode=1";
    }

    // DP-31
    @Test
    public void aFreshCopyAnswersWithoutTheNetwork() throws Exception {
        String url = url();
        Outcome first = dispatch(new DailyRequest(url));
        assertEquals(Boolean.TRUE, first.finished);
        assertFalse(first.response.isCache());
        // A latch posted to the background looper counts down only after every task queued there
        // before it, so the test proceeds only once that earlier work has run.
        CountDownLatch stored = new CountDownLatch(1);
        new Handler(BackgroundLooper.getLooper()).post(stored::countDown);
        assertTrue(stored.await(20, TimeUnit.SECONDS));
        // With the server stopped, a second answer can only come from the stored copy.
        server.stop();

        Outcome second = dispatch(new DailyRequest(url));
        assertEquals(Boolean.TRUE, second.finished);
        assertTrue(second.response.isCache());
        // The cached body still decodes to the server's DPObject with versionCode 200.
        assertEquals(200, ((DPObject) second.response.result()).getInt("versionCode"));
    }

    @Test
    public void aCriticalRequestWithNoCopyFailsWithTheServiceResponse() throws Exception {
        // CRITICAL caching with no stored copy for this path lets the server's 404 come through as
        // a failure.
        Outcome outcome = dispatch(new BasicMapiRequest<Object>(server.baseUrl() + "rest/saas/hd/nosuchpath", "GET", null, null, CacheType.CRITICAL, null));
        assertEquals(Boolean.FALSE, outcome.finished);
        assertEquals(404, outcome.response.statusCode());
    }
}
