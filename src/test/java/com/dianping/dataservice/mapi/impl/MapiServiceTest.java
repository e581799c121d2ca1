/*
 * Runs DefaultMApiService against a local MerchantServer and checks how responses are decoded and
 * how each CacheType uses the cache. run submits a request and idles the main looper until the
 * Outcome listener sets finished or 15 s pass. drainBackgroundLooper posts a marker to
 * BackgroundLooper and waits for it, so tasks queued there earlier have finished; tests call it
 * before stopping the server or reseeding the cache. Stale or unreadable entries are created by
 * writing archived DPObject bytes with chosen timestamps straight into service.cache().
 */
package com.dianping.dataservice.mapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.util.BackgroundLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class MapiServiceTest {

    private MerchantServer server;
    private DefaultMApiService service;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer().start();
        service = new DefaultMApiService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * finished is null until a callback runs: TRUE on finish, FALSE on failure. response is
     * assigned first, so a non-null finished implies the response is visible.
     */
    public static class Outcome implements RequestListener<MapiRequest, MapiResponse> {
        public volatile Boolean finished;
        public volatile MapiResponse response;

        @Override
        public void onRequestFinish(MapiRequest request, MapiResponse response) {
            this.response = response;
            finished = true;
        }

        @Override
        public void onRequestFailed(MapiRequest request, MapiResponse response) {
            this.response = response;
            finished = false;
        }
    }

    private Outcome run(MapiRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        service.exec(request, outcome);
        // Polls in 5 ms steps for at most 15 s; on timeout finished stays null and the caller's
        // assertions fail.
        long end = System.currentTimeMillis() + 15000;
        while (outcome.finished == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return outcome;
    }

    private static void drainBackgroundLooper() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // Looper messages run in posting order, so by the time this countDown runs, everything
        // posted to the background looper before it has completed.
        new Handler(BackgroundLooper.getLooper()).post(done::countDown);
        // Fails the test if the background looper does not reach the marker within 20 s.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    // DP-30: a mapi GET answered by the merchant stand-in is decoded into a DPObject
    @Test
    public void successDecodesTheArchivedResult() throws Exception {
        // DISABLED keeps the cache out of the exchange, which is why isCache is false below.
        Outcome o = run(MapiRequestFactory.mapiGet(server.baseUrl() + "rest/saas/hd/useraccount/login", CacheType.DISABLED));
        assertEquals(Boolean.TRUE, o.finished);
        assertEquals(200, o.response.statusCode());
        DPObject result = (DPObject) o.response.result();
        assertEquals(200, result.getInt("code"));
        assertEquals("demo", result.getObject("data").getString("userAccountName"));
        assertEquals(3, result.getObject("data").getArray("permissionList").length);
        assertFalse(o.response.isCache());
    }

    @Test
    public void serverErrorCarriesItsSimpleMsg() throws Exception {
        // An unknown path answers 404, and the failure response carries the server's message text.
        Outcome o = run(MapiRequestFactory.mapiPost(server.baseUrl() + "rest/saas/hd/nosuchpath", "a", "1"));
        assertEquals(Boolean.FALSE, o.finished);
        assertEquals(404, o.response.statusCode());
        assertTrue(o.response.message().content().contains("no such path"));
    }

    @Test
    public void unreachableServerFailsWithTheTransportError() throws Exception {
        String url = server.baseUrl() + "rest/saas/hd/useraccount/login";
        // With the server stopped the connection itself fails, so the response holds an exception
        // rather than an HTTP error.
        server.stop();
        Outcome o = run(MapiRequestFactory.mapiGet(url, CacheType.DISABLED));
        assertEquals(Boolean.FALSE, o.finished);
        assertTrue(o.response.error() instanceof Exception);
    }

    @Test
    public void dailyRequestIsAnsweredFromTheCacheOnceStored() throws Exception {
        String url = server.baseUrl() + "mapi/framework/checkupdate.bin?versioncode=1";
        // The first DAILY fetch has nothing cached and goes to the network.
        Outcome first = run(MapiRequestFactory.mapiGet(url, CacheType.DAILY));
        assertEquals(Boolean.TRUE, first.finished);
        assertFalse(first.response.isCache());
        // Drained before stopping the server so that work the first response queued on the
        // background looper is done before the second request.
        drainBackgroundLooper();
        server.stop();

        Outcome second = run(MapiRequestFactory.mapiGet(url, CacheType.DAILY));
        assertEquals(Boolean.TRUE, second.finished);
        // The server is down, yet DAILY still succeeds from the stored copy with the server's
        // versionCode 200.
        assertTrue(second.response.isCache());
        assertEquals(200, ((DPObject) second.response.result()).getInt("versionCode"));
    }

    @Test
    public void staleCopyAnswersOnlyWhenTheNetworkFails() throws Exception {
        String url = server.baseUrl() + "mapi/framework/checkupdate.bin?versioncode=1";
        MapiRequest request = MapiRequestFactory.mapiGet(url, CacheType.NORMAL);
        // Archived DPObject with versionCode 150, so it is told apart from the server's 200.
        byte[] stale = new DPObject().edit().putInt("versionCode", 150).generate().toByteArray();
        // Stamped 24 h back (24 * 3600 * 1000 = 86,400,000 ms), making the entry a day old.
        service.cache().put(request, new BasicHttpResponse(200, stale, null, null), System.currentTimeMillis() - 24 * 3600 * 1000L);

        // With the network up, NORMAL ignores the old copy and returns the server's 200.
        Outcome fresh = run(MapiRequestFactory.mapiGet(url, CacheType.NORMAL));
        assertEquals(200, ((DPObject) fresh.response.result()).getInt("versionCode"));
        drainBackgroundLooper();

        // The old entry is written again after the network fetch, so the fallback below finds
        // versionCode 150.
        service.cache().put(request, new BasicHttpResponse(200, stale, null, null), System.currentTimeMillis() - 24 * 3600 * 1000L);
        server.stop();
        Outcome fallback = run(MapiRequestFactory.mapiGet(url, CacheType.NORMAL));
        assertEquals(Boolean.TRUE, fallback.finished);
        assertTrue(fallback.response.isCache());
        assertEquals(150, ((DPObject) fallback.response.result()).getInt("versionCode"));
        // DISABLED never falls back to the cache, so the same URL fails with the server down.
        assertFalse(run(MapiRequestFactory.mapiGet(url, CacheType.DISABLED)).finished);
    }

    @Test
    public void aFailedCriticalRequestCanBeRunAgain() throws Exception {
        MapiRequest request = MapiRequestFactory.mapiGet(server.baseUrl() + "rest/saas/hd/nosuchpath", CacheType.CRITICAL);
        // The same CRITICAL request object is run twice; the second run must still reach a failure
        // callback.
        assertEquals(Boolean.FALSE, run(request).finished);
        assertEquals(Boolean.FALSE, run(request).finished);
    }

    @Test
    public void aCriticalRequestFailsWhenTheNetworkFailsAndTheCachedCopyIsUnreadable() throws Exception {
        String url = server.baseUrl() + "mapi/framework/checkupdate.bin?versioncode=1";
        MapiRequest request = MapiRequestFactory.mapiGet(url, CacheType.CRITICAL);
        byte[] archived = new DPObject().edit().putInt("versionCode", 150).generate().toByteArray();
        // Arrays.copyOf pads one zero byte onto the archive, so the stored bytes no longer read as
        // the DPObject. With the network down, CRITICAL then fails instead of serving them.
        byte[] unreadable = Arrays.copyOf(archived, archived.length + 1);
        service.cache().put(request, new BasicHttpResponse(200, unreadable, null, null), System.currentTimeMillis());
        server.stop();

        assertEquals(Boolean.FALSE, run(MapiRequestFactory.mapiGet(url, CacheType.CRITICAL)).finished);
    }
}
