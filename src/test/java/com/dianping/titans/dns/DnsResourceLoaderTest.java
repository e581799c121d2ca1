/*
 * Checks that DnsResourceLoader fetches a static host through an HTTP-DNS answer only in A/B group
 * "b". An HTTP-DNS server maps one host to loopback, and a file server serves one script there.
 * JVM proxy properties send the DNS query through the DNS server while the static host is reached
 * directly. tearDown clears the properties and resets the group to "a", because system properties
 * and the AbTestManager instance are shared across tests.
 */
package com.dianping.titans.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dianping.titans.cache.MimeTypeInputStream;
import com.meituan.android.base.abtestsupport.AbTestManager;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.httpdns.HttpDnsServer;
import standin.knb.KnbServer;

@RunWith(RobolectricTestRunner.class)
public class DnsResourceLoaderTest {

    private HttpDnsServer dns;
    private KnbServer files;

    @Before
    public void setUp() throws Exception {
        dns = new HttpDnsServer();
        dns.addRecord("static.assets.example", 60, "127.0.0.1");
        files = new KnbServer();
        files.put("/app.js", "application/javascript", "var a = 1;");
        // The HTTP-DNS query address is reached through the platform's proxy setting; the
        // static hosts themselves are fetched directly, at the address HTTP-DNS gives.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(((InetSocketAddress) dns.proxy().address()).getPort()));
        // The wildcard matches the static host, so its fetch bypasses the proxy and goes to the
        // address HTTP-DNS returned.
        System.setProperty("http.nonProxyHosts", "*.assets.example");
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        AbTestManager.getInstance(RuntimeEnvironment.getApplication()).setStrategy(DnsResourceLoader.DNS_AB_TEST_KEY, "a");
        dns.stop();
        files.stop();
    }

    // WEB-23
    @Test
    public void staticResourcesAreFetchedAtTheHttpDnsAddressInGroupB() throws Exception {
        // The group is set before the loader is created and the request is made.
        AbTestManager.getInstance(RuntimeEnvironment.getApplication()).setStrategy(DnsResourceLoader.DNS_AB_TEST_KEY, "b");
        DnsResourceLoader loader = new DnsResourceLoader(RuntimeEnvironment.getApplication());

        // The static host resolves to loopback, where the file server listens on its own port, so
        // that port is kept in the URL.
        MimeTypeInputStream stream = loader.interceptRequest("http://static.assets.example:" + files.getPort() + "/app.js");

        assertEquals(MimeTypeInputStream.Type.HTTP_DNS, stream.type);
        assertEquals("application/javascript", stream.mimeType);
        assertEquals("var a = 1;", new Scanner(stream.response.getData(), "UTF-8").useDelimiter("\\A").next());
        // Exactly one DNS query, for the requested host, shows the address came from HTTP-DNS.
        assertEquals(Arrays.asList("static.assets.example"), dns.queries());
    }

    @Test
    public void otherHostsAreNotIntercepted() {
        DnsResourceLoader loader = new DnsResourceLoader(RuntimeEnvironment.getApplication());

        // A bare loopback address is not a static host, so the loader returns null and never
        // queries HTTP-DNS.
        assertNull(loader.interceptRequest("http://127.0.0.1:" + files.getPort() + "/app.js"));
        assertEquals(0, dns.queries().size());
    }
}
