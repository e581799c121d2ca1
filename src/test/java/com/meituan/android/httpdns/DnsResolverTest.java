/*
 * Tests the resolver built with a host filter and a proxy to a local HTTP DNS test server, which
 * records each queried host. Hosts the filter accepts are asked of the server, and the answers are
 * cached until the record's TTL runs out or a connectivity broadcast arrives. Hosts outside the
 * filter, and accepted hosts the server cannot answer, fall back to local DNS. setUp gives the
 * server one record with a 60 second TTL and two addresses.
 */
package com.meituan.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import standin.httpdns.HttpDnsServer;

@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {
    private HttpDnsServer server;
    private DnsResolver resolver;

    @Before
    public void setUp() throws Exception {
        server = new HttpDnsServer();
        server.addRecord("static.assets.example", 60, "127.0.0.7", "127.0.0.8");
        // The proxy routes the resolver's HTTP DNS requests to the test server, and only the two
        // listed hosts are accepted.
        resolver = new DnsResolver.Builder()
                .messageCallback(DnsMessageCallback.NO_OP)
                .hostFilter(new DnsHostFilter(Arrays.asList("static.assets.example", "combo.assets.example")))
                .proxy(server.proxy())
                .build(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // STAT-7
    @Test
    public void acceptedHostIsResolvedByHttpDnsAndCached() throws Exception {
        List<InetAddress> addresses = resolver.lookup("static.assets.example");
        assertEquals(2, addresses.size());
        assertEquals("127.0.0.7", addresses.get(0).getHostAddress());
        // The returned addresses keep the queried host name.
        assertEquals("static.assets.example", addresses.get(0).getHostName());
        resolver.lookup("static.assets.example");
        // The second lookup is served from the cache, so the server saw the host only once.
        assertEquals(Arrays.asList("static.assets.example"), server.queries());
    }

    @Test
    public void otherHostsAndUnansweredHostsGoToLocalDns() throws Exception {
        final StringBuilder messages = new StringBuilder();
        DnsResolver withCallback = new DnsResolver.Builder()
                .messageCallback(new DnsMessageCallback() {
                    @Override
                    public void onMessage(String msg) {
                        messages.append(msg);
                    }
                })
                .hostFilter(new DnsHostFilter(Arrays.asList("localhost")))
                .proxy(server.proxy())
                .build(RuntimeEnvironment.getApplication());
        // localhost passes the filter, so the server is asked first. With no record for it, local
        // DNS answers with loopback, and the message callback gets text naming the host.
        assertTrue(withCallback.lookup("localhost").get(0).isLoopbackAddress());
        assertEquals(Arrays.asList("localhost"), server.queries());
        assertTrue(messages.toString().contains("localhost"));
        // A host outside the filter never reaches the server, so the count stays at one.
        assertTrue(resolver.lookup("127.0.0.1").get(0).isLoopbackAddress());
        assertEquals(1, server.queries().size());
    }

    @Test
    public void networkChangeAndExpiryDropTheCache() throws Exception {
        // A TTL of 0 expires at once, so both lookups query the server: two queries.
        server.addRecord("combo.assets.example", 0, "127.0.0.9");
        resolver.lookup("combo.assets.example");
        resolver.lookup("combo.assets.example");
        assertEquals(2, server.queries().size());

        resolver.lookup("static.assets.example");
        // The broadcast is delivered on the main looper, which is idled so the cache is dropped
        // before the next lookup. That gives one query for static before the broadcast and one
        // after, four in all.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        resolver.lookup("static.assets.example");
        assertEquals(4, server.queries().size());
    }
}
