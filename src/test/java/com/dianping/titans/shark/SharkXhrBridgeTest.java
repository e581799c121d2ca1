package com.dianping.titans.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.titans.util.JsBridgeStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.knb.KnbServer;

@RunWith(RobolectricTestRunner.class)
public class SharkXhrBridgeTest {

    private KnbServer server;

    @Before
    public void setUp() throws Exception {
        server = new KnbServer();
        JsBridgeStorage.saveValue(RuntimeEnvironment.getApplication(), "sampling_start_time",
                String.valueOf(System.currentTimeMillis()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // WEB-18: in the app the page's XHR goes over the app's own NVNetwork service
    @Test
    public void pageXhrGoesOverTheSharkChannelAndItsCookieIsKept() throws Exception {
        WebPage page = WebPage.openInApp(server.url() + "/page.html");

        String id = page.call("ajax", new JSONObject().put("url", server.url() + "/xhr"));
        JSONObject res = awaitCallback(page, id).getJSONObject("res");

        assertEquals(200, res.getInt("status"));
        assertEquals("GET", new JSONObject(res.getString("responseText")).getString("method"));
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("xhr=get"));
    }

    @Test
    public void postSendsItsData() throws Exception {
        WebPage page = WebPage.openInApp(server.url() + "/page.html");

        String id = page.call("ajax", new JSONObject().put("url", server.url() + "/xhr")
                .put("method", "post").put("data", "a=1"));
        JSONObject body = new JSONObject(awaitCallback(page, id).getJSONObject("res").getString("responseText"));

        assertEquals("POST", body.getString("method"));
        assertEquals("a=1", body.getString("data"));
    }

    @Test
    @Config(application = CoreTestApplication.class)
    public void withoutACallFactoryTheCallFails() throws Exception {
        RawCallFactoryHolder.setFactory(null);
        WebPage page = WebPage.open(server.url() + "/page.html");

        String id = page.call("ajax", new JSONObject().put("url", server.url() + "/xhr"));

        assertEquals(-1, page.lastCallback(id).getInt("errorCode"));
        assertTrue(server.getRequests().isEmpty());
    }

    static JSONObject awaitCallback(WebPage page, String id) throws Exception {
        for (int i = 0; i < 1000 && page.lastCallback(id) == null; i++) {
            Thread.sleep(20);
            WebPage.idle();
        }
        return page.lastCallback(id);
    }
}
