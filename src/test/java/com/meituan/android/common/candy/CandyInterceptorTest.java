/*
 * Checks CandyInterceptor, an HTTP request interceptor that signs requests, under Robolectric with
 * shadows in place of native methods. When NativeLibrary reports the library as loaded, process
 * adds a candysign query parameter computed by getCandyData and sets candy-version and
 * candy-clientkey headers, keeping a relative URI relative. Without the shadows the request stays
 * as it was. instrumentedPackages lets Robolectric apply the shadows to these non-Android classes.
 */
package com.meituan.android.common.candy;

import com.meituan.android.common.nativelib.NativeLibrary;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.meituan.android.common.candy", "com.meituan.android.common.nativelib"})
public class CandyInterceptorTest {

    /** The native signer of libmtguard, which the JVM cannot load. */
    @Implements(CandyJni.class)
    public static class ShadowCandyJni {
        @Implementation
        protected static String getCandyData(Object context, byte[] data) {
            // Lowercase hex of the data's hashCode gives a deterministic signature that matches
            // [0-9a-f]+; a negative hash just yields 8 hex digits.
            return Integer.toHexString(new String(data).hashCode());
        }

        @Implementation
        protected static String CandyClientKey(Object context, byte[] key, String version) {
            // Joins the key and version with "-", so the header value shows exactly what the
            // interceptor passed in.
            return new String(key) + "-" + version;
        }
    }

    @Implements(NativeLibrary.class)
    public static class ShadowLoadedLibrary {
        @Implementation
        protected static boolean isLoaded() {
            // Returning true sends the interceptor down the signing path.
            return true;
        }
    }

    // Relative URI with a query, a header and a JSON body; wrapped in RequestWrapper so the
    // interceptor can replace the URI, and built fresh for each test because process changes it.
    private static RequestWrapper relativePost() throws Exception {
        HttpPost post = new HttpPost("/shop/list?id=3");
        post.setHeader("User-Agent", "kmmhd/1.3.0");
        post.setEntity(new StringEntity("{\"page\":1}", "UTF-8"));
        return new RequestWrapper(post);
    }

    // Supplies the target host through the HTTP_TARGET_HOST attribute, where the interceptor can
    // find it while the request URI itself has no host.
    private static HttpContext targetHost() {
        HttpContext context = new BasicHttpContext();
        context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, new HttpHost("127.0.0.1", 8080, "http"));
        return context;
    }

    // FP-4
    @Test
    @Config(shadows = {ShadowCandyJni.class, ShadowLoadedLibrary.class})
    public void signsRelativePostAndKeepsItRelative() throws Exception {
        RequestWrapper request = relativePost();
        CandyInterceptor interceptor = new CandyInterceptor(RuntimeEnvironment.getApplication());
        // Ver1_1 is what produces the "1.1" candy-version header checked below.
        interceptor.selectVersion(CandyVersion.Ver1_1);

        interceptor.process(request, targetHost());

        URI signed = request.getURI();
        assertNull(signed.getHost());
        assertEquals("/shop/list", signed.getPath());
        // The signature is appended after the existing query, giving id=3&candysign=<hex>.
        assertTrue(signed.getRawQuery(), signed.getRawQuery().matches("id=3&candysign=[0-9a-f]+"));
        assertEquals("1.1", request.getFirstHeader("candy-version").getValue());
        assertEquals("MTDP-MTDP", request.getFirstHeader("candy-clientkey").getValue());
    }

    @Test
    @Config(shadows = {ShadowCandyJni.class, ShadowLoadedLibrary.class})
    public void signsGetWithoutQuery() throws Exception {
        RequestWrapper request = new RequestWrapper(new HttpGet("/shop/list"));
        // No version is selected here; with no query on the original URI, candysign becomes the
        // whole query.
        new CandyInterceptor(RuntimeEnvironment.getApplication()).process(request, targetHost());
        assertEquals("/shop/list", request.getURI().getPath());
        assertTrue(request.getURI().getRawQuery(), request.getURI().getRawQuery().matches("candysign=[0-9a-f]+"));
    }

    @Test
    public void withoutNativeLibraryTheRequestIsLeftAlone() throws Exception {
        RequestWrapper request = relativePost();
        // No shadows are configured for this test, so the real library check applies; the URI
        // stays the same and no version header is added.
        new CandyInterceptor(RuntimeEnvironment.getApplication()).process(request, targetHost());
        assertEquals("/shop/list?id=3", request.getURI().toString());
        assertNull(request.getFirstHeader("candy-version"));
    }
}
