/*
 * Checks a cache session bound to a WebView. A config served by a local KnbServer says which URLs
 * to keep. A first request for a matching script misses and is fetched through handleRequest, and
 * a repeat request is then answered from the cache even after the server has stopped. A second
 * test checks the codes fetchConfig reports for a page outside the session's scope and for a
 * plain-http page. The helpers build a bare GET request and poll a condition while draining the
 * main looper.
 */
package com.dianping.titans.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;


import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.knb.KnbServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceWorkerCacheTest {

    private KnbServer server;

    @Before
    public void setUp() throws Exception {
        server = new KnbServer();
        server.put("/knb/sw/global", "application/json", "[]");
        // The config entry matches, as a regular expression, URLs ending in ".js" (the Java string
        // escapes down to \.js$) with a maxAge of 3600, so "/app/app.js" below falls under it.
        server.put("/sw/config.json", "application/json", "[{\"url\":\"\\\\.js$\",\"maxAge\":3600}]");
        server.put("/app/app.js", "application/javascript", "var orders = 3;");
        // The config hosts the code names are reached through the platform's HTTP proxy setting.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These are JVM-wide system properties, so tearDown must clear them, or later tests would
        // still be routed to this server's port after it has stopped.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    // WEB-22
    @Test
    public void configuredResourcesAreDownloadedOnceAndThenServedFromTheCache() throws Exception {
        CacheManager session = ServiceWorkerManager.getSession(new WebView(RuntimeEnvironment.getApplication()));
        String doc = "https://127.0.0.1:" + server.getPort() + "/app/";
        session.setDomain(doc + "index.html");
        // Integer.MIN_VALUE marks "no callback yet", so await can tell any real code, including 0,
        // apart from none. The one-slot array lets the lambda write a result although it can only
        // capture effectively final locals.
        final int[] configCode = {Integer.MIN_VALUE};
        session.fetchConfig(doc, server.url() + "/sw/config.json", true, (d, code, err) -> configCode[0] = code);
        await(() -> configCode[0] != Integer.MIN_VALUE);
        assertEquals(CacheManager.ErrorListener.SUCCESS, configCode[0]);

        WebResourceRequest request = request(server.url() + "/app/app.js");
        // Nothing is cached yet, so the response has a null stream; it is still passed to
        // handleRequest, which starts the download.
        CachedResponse miss = session.intercept(request);
        assertNull(miss.getStream());
        final String[] done = {null};
        // onData accepts every chunk. Success stores matchPath and failure stores an "error: "
        // message, so done becomes non-null either way and the wait ends; the assertion then tells
        // the two apart.
        session.handleRequest(miss, new CacheManager.ResponseListener() {
            @Override
            public boolean onData(WebResourceRequest req, byte[] data, int len) {
                return true;
            }

            @Override
            public void onSuccess(WebResourceRequest req, String matchPath) {
                done[0] = matchPath;
            }

            @Override
            public void onError(WebResourceRequest req, String err) {
                done[0] = "error: " + err;
            }
        });
        await(() -> done[0] != null);
        // The match path is expected to be the scope passed to fetchConfig, not the script's own
        // URL.
        assertEquals(doc, done[0]);

        // Stopping the server first proves the second answer cannot come from the network.
        server.stop();
        CachedResponse hit = session.intercept(request);
        assertNotNull(hit.getStream());
        // The delimiter \A matches only at the start of input, so next() returns the whole stream
        // as one token.
        assertEquals("var orders = 3;", new Scanner(hit.getStream(), "UTF-8").useDelimiter("\\A").next());
        hit.getStream().close();
    }

    @Test
    public void configsAreOnlyTakenForHttpsPagesInTheSessionsScope() {
        CacheManager session = ServiceWorkerManager.getSession(new WebView(RuntimeEnvironment.getApplication()));
        session.setDomain("http://127.0.0.1/app/index.html");
        final int[] codes = new int[2];
        // Neither call is awaited, so the test expects both callbacks to run before fetchConfig
        // returns. "/other/" lies outside the domain's "/app/" path and gets SCOPE_ILLEGAL;
        // "/app/" is in scope but is plain http and gets SCHEME_FORBIDDEN.
        session.fetchConfig("http://127.0.0.1/other/", server.url() + "/sw/config.json", true, (d, code, err) -> codes[0] = code);
        session.fetchConfig("http://127.0.0.1/app/", server.url() + "/sw/config.json", true, (d, code, err) -> codes[1] = code);

        assertEquals(CacheManager.ErrorListener.SCOPE_ILLEGAL, codes[0]);
        assertEquals(CacheManager.ErrorListener.SCHEME_FORBIDDEN, codes[1]);
    }

    /**
     * Only the URL varies. The request is always a GET that is not for the main frame, not a
     * redirect, has no gesture and has no headers.
     */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, about 3 seconds in all, idling the main looper each
     * round so posted callbacks can run. On timeout it returns quietly and leaves the failure to
     * the caller's next assertion.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
