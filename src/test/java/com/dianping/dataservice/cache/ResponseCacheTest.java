/*
 * Checks ResponseCache layered on DefaultHttpService and a SqliteCache table, against a local
 * MerchantServer. Each test seeds an entry with store, whose Cache-Policy header value decides how
 * the entry is treated. It then drives the asynchronous exec through an Outcome listener, idling
 * the main looper until a callback sets finished. Policy "300" is answered straight from the
 * cache, while "-1" forces a network revalidation whose body then replaces the stored one. A
 * missing entry, or a revalidation against a stopped server, reports failure.
 */
package com.dianping.dataservice.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.http.impl.DefaultHttpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {

    /**
     * Body bytes of the seeded entry; a served response is compared with them to tell a cache hit
     * from a network answer.
     */
    private static final byte[] OLD = {1, 2, 3};

    private MerchantServer server;
    private ResponseCache cache;
    private HttpRequest request;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer().start();
        // The cache and the HTTP service both use the Robolectric application, and network work
        // runs on a single-thread executor, off the test thread.
        SqliteCache store = new SqliteCache(SqliteCacheHelper.forTable(RuntimeEnvironment.getApplication(), "http_cache.db", "http"), "http");
        cache = new ResponseCache(new DefaultHttpService(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor()), store);
        // The same request object is used for put, exec and execSync, so they all address one
        // cache entry.
        request = new BasicHttpRequest(server.baseUrl() + "mapi/framework/checkupdate.bin?versioncode=1", "GET", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * finished stays null until a callback runs: TRUE from onRequestFinish, FALSE from
     * onRequestFailed. Both fields are volatile so the polling loop sees what the callback wrote.
     */
    static class Outcome implements RequestListener<HttpRequest, HttpResponse> {
        volatile Boolean finished;
        volatile HttpResponse response;

        @Override
        public void onRequestFinish(HttpRequest request, HttpResponse response) {
            // response is assigned before finished, so once the poller sees finished non-null the
            // response is already set.
            this.response = response;
            finished = true;
        }

        @Override
        public void onRequestFailed(HttpRequest request, HttpResponse response) {
            this.response = response;
            finished = false;
        }
    }

    private Outcome exec() throws Exception {
        Outcome outcome = new Outcome();
        cache.exec(request, outcome);
        // Up to 1500 rounds of 10 ms (about 15 s), each idling the main looper so callbacks posted
        // there run. On timeout finished is still null and the caller's assertEquals fails.
        for (int i = 0; i < 1500 && outcome.finished == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    private void store(String cachePolicy) {
        List<NameValuePair> headers = Arrays.<NameValuePair>asList(new BasicNameValuePair("Cache-Policy", cachePolicy),
                new BasicNameValuePair("ETag", "\"v1\""));
        // The entry is stamped with the current time; assertTrue fails the test if put refuses it.
        assertTrue(cache.put(request, new BasicHttpResponse(200, OLD, headers, null), System.currentTimeMillis()));
    }

    // DP-29
    @Test
    public void aLiveEntryAnswersAndAStaleOneIsRevalidated() throws Exception {
        store("300");
        Outcome live = exec();
        assertEquals(Boolean.TRUE, live.finished);
        assertArrayEquals(OLD, (byte[]) live.response.result());

        // Overwriting with policy "-1" marks the same entry for revalidation, so exec must reach
        // the server and return its body rather than OLD.
        store("-1");
        Outcome revalidated = exec();
        assertEquals(Boolean.TRUE, revalidated.finished);
        byte[] fresh = (byte[]) revalidated.response.result();
        assertFalse(Arrays.equals(OLD, fresh));
        // execSync now yields the fresh bytes, showing the revalidated response was written back
        // to the cache.
        assertArrayEquals(fresh, (byte[]) cache.execSync(request).result());
    }

    @Test
    public void aMissFailsAndAFailedRevalidationCarriesItsError() throws Exception {
        // With nothing stored, exec fails and the response has no result.
        Outcome miss = exec();
        assertEquals(Boolean.FALSE, miss.finished);
        assertNull(miss.response.result());

        store("-1");
        // The server is stopped after seeding an entry that needs revalidation. The failure then
        // carries the transport exception rather than the cached bytes.
        server.stop();
        Outcome failed = exec();
        assertEquals(Boolean.FALSE, failed.finished);
        assertTrue(failed.response.error() instanceof Exception);
    }
}
