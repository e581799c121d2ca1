package com.dianping.titans.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.bridge.TestBridge;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.titans.util.JsBridgeStorage;
import com.sankuai.meituan.android.knb.Knb;
import com.sankuai.meituan.android.knb.config.DefaultConfig;
import com.sankuai.meituan.android.knb.config.DomainWhitelist;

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
@Config(application = CoreTestApplication.class)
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

    // WEB-18
    @Test
    public void pageXhrGoesOverTheSharkChannelAndItsCookieIsKept() throws Exception {
        Knb.init(RuntimeEnvironment.getApplication(), new DomainWhitelist(), new DefaultConfig(), TestBridge.supporting(),
                "", 0, null, new NVNetworkService(RuntimeEnvironment.getApplication()));
        WebPage page = WebPage.open(server.url() + "/page.html");

        String id = page.call("ajax", new JSONObject().put("url", server.url() + "/xhr")
                .put("method", "post").put("data", "a=1"));
        JSONObject res = awaitCallback(page, id).getJSONObject("res");

        assertEquals(200, res.getInt("status"));
        JSONObject body = new JSONObject(res.getString("responseText"));
        assertEquals("POST", body.getString("method"));
        assertEquals("a=1", body.getString("data"));
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("xhr=post"));
    }

    @Test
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
