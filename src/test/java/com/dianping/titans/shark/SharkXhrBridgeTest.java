/*
 * Drives a page's "ajax" bridge call through WebPage and checks both the reply and the cookie
 * store. A GET reaches the XHR path and its response cookie is kept for the page's host, while a
 * cookie set for another domain is dropped. Stored cookies go only with credentialed calls to the
 * page's own origin, and POST sends its data in either letter case. Without a call factory the
 * call fails at once and never reaches the server. Each call returns an id, which awaitCallback
 * polls on until the callback arrives.
 */
package com.dianping.titans.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.titans.util.JsBridgeStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharkXhrBridgeTest {

    // a page of a trusted host and its own XHR path, answered in the debug run by the KNB stand-in
    private static final String PAGE = "https://shop.alpha.example/page.html";
    /**
     * Same host as PAGE, so calls to it count as the page's own origin.
     */
    private static final String XHR = "https://shop.alpha.example/xhr";

    @Before
    public void setUp() throws Exception {
        // Stores the current time in milliseconds under "sampling_start_time" before every test.
        JsBridgeStorage.saveValue(RuntimeEnvironment.getApplication(), "sampling_start_time",
                String.valueOf(System.currentTimeMillis()));
    }

    // WEB-18: in the app the page's XHR goes over the app's own NVNetwork service
    @Test
    public void pageXhrGoesOverTheSharkChannelAndItsCookieIsKept() throws Exception {
        WebPage page = WebPage.openInApp(PAGE);

        // The reply's "res" object carries the status and a responseText that the server fills
        // with JSON echoing the request's method, cookie and data, which is how the assertions
        // read what was sent.
        String id = page.call("ajax", new JSONObject().put("url", XHR));
        JSONObject res = awaitCallback(page, id).getJSONObject("res");

        assertEquals(200, res.getInt("status"));
        assertEquals("GET", new JSONObject(res.getString("responseText")).getString("method"));
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("xhr=get"));
    }

    @Test
    public void aResponseCookieIsKeptOnlyForTheRespondingHost() throws Exception {
        WebPage page = WebPage.openInApp(PAGE);

        // The domain parameter makes the response set its cookie for portal.example. The test
        // expects it stored neither there nor for the page.
        awaitCallback(page, page.call("ajax", new JSONObject().put("url", XHR + "?domain=portal.example")));
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("https://portal.example/")).contains("xhr="));
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(PAGE)).contains("xhr="));

        awaitCallback(page, page.call("ajax", new JSONObject().put("url", XHR + "?domain=")));
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(PAGE)).contains("xhr=get"));
    }

    @Test
    public void storedCookiesGoOnlyWithCredentialedCallsToThePagesOwnOrigin() throws Exception {
        WebPage page = WebPage.openInApp(PAGE);
        // sid=1 belongs to the page's host and sid=2 to the parent host alpha.example; the echoed
        // cookie field shows which of them a call carried.
        CookieManager.getInstance().setCookie(PAGE, "sid=1");
        CookieManager.getInstance().setCookie("https://alpha.example/", "sid=2");

        JSONObject own = awaitCallback(page, page.call("ajax", new JSONObject().put("url", XHR)
                .put("withCredentials", true))).getJSONObject("res");
        JSONObject other = awaitCallback(page, page.call("ajax", new JSONObject().put("url", "https://alpha.example/xhr")
                .put("withCredentials", true))).getJSONObject("res");

        assertEquals("sid=1", new JSONObject(own.getString("responseText")).getString("cookie"));
        // The call to alpha.example is credentialed and a cookie is stored for that host, yet it
        // must carry none, because it is not the page's origin.
        assertEquals("", new JSONObject(other.getString("responseText")).getString("cookie"));
    }

    @Test
    public void postSendsItsDataInEitherCase() throws Exception {
        WebPage page = WebPage.openInApp(PAGE);

        // Both letter cases must map to a POST with a body. The method string is the assertion
        // message, so a failure names the failing case.
        for (String method : new String[] {"post", "POST"}) {
            String id = page.call("ajax", new JSONObject().put("url", XHR)
                    .put("method", method).put("data", "a=1"));
            JSONObject body = new JSONObject(awaitCallback(page, id).getJSONObject("res").getString("responseText"));

            assertEquals(method, "POST", body.getString("method"));
            assertEquals(method, "a=1", body.getString("data"));
        }
    }

    @Test
    @Config(application = CoreTestApplication.class)
    public void withoutACallFactoryTheCallFails() throws Exception {
        // Clears the call factory. This test runs under CoreTestApplication and opens the page
        // with open rather than openInApp.
        RawCallFactoryHolder.setFactory(null);
        long sent = xhrCalls();
        WebPage page = WebPage.open(PAGE);

        String id = page.call("ajax", new JSONObject().put("url", XHR));

        // The callback is read without waiting, so the error code -1 must be set synchronously.
        // The request count must stay unchanged, showing that nothing was sent.
        assertEquals(-1, page.lastCallback(id).getInt("errorCode"));
        assertEquals(sent, xhrCalls());
    }

    private static long xhrCalls() {
        // Counts recorded requests whose text contains " /xhr", which includes the query-string
        // variants.
        return TestKmmApplication.knb().getRequests().stream().filter(call -> call.contains(" /xhr")).count();
    }

    /**
     * Polls up to 1000 times at 20 ms, about 20 seconds, calling WebPage.idle between checks. On
     * timeout it returns null, and the caller then fails when it reads "res".
     */
    static JSONObject awaitCallback(WebPage page, String id) throws Exception {
        for (int i = 0; i < 1000 && page.lastCallback(id) == null; i++) {
            Thread.sleep(20);
            WebPage.idle();
        }
        return page.lastCallback(id);
    }
}
