package com.dianping.titans.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.bridge.TestBridge;
import com.dianping.titans.util.JsBridgeStorage;
import com.sankuai.meituan.android.knb.Knb;
import com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.knb.KnbServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class PullToRefreshWebViewTest {

    private KnbServer server;

    @Before
    public void setUp() throws Exception {
        server = new KnbServer();
        Context context = RuntimeEnvironment.getApplication();
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        context.getSharedPreferences("status", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"TitansWhiteList\":\"[\\\"127.0.0.1\\\"]\"}").commit();
        Knb.init(context, TestBridge.supporting(), "", 0, null, () -> UrlConnectionCallFactory.create());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // WEB-3
    @Test
    public void pullingThePageReloadsItAndTheFinishedLoadEndsTheRefresh() {
        WebPage page = WebPage.open(server.url() + "/page.html");
        KNBPullToRefreshView refreshView = (KNBPullToRefreshView) page.webView.getParent();

        refreshView.setRefreshing(true);

        assertTrue(refreshView.isRefreshing());
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, server.url() + "/page.html");
        assertFalse(refreshView.isRefreshing());
    }

    @Test
    public void sharkPagesOfTrustedHostsAreFetchedAndShownAsData() throws Exception {
        server.put("/shark.html", "text/html", "<html><body>orders</body></html>");
        String url = server.url() + "/shark.html?shark=1";
        for (int i = 0; i < 1000 && !com.dianping.titans.TitansConfig.isWhiteListDomain("127.0.0.1"); i++) {
            Thread.sleep(20);
            WebPage.idle();
        }

        WebPage page = WebPage.open(url);
        ShadowWebView.LoadDataWithBaseURL data = null;
        for (int i = 0; i < 1000 && data == null; i++) {
            Thread.sleep(20);
            WebPage.idle();
            data = shadowOf(page.webView).getLastLoadDataWithBaseURL();
        }

        assertEquals(url + "&product=dpapp", data.baseUrl);
        assertEquals("<html><body>orders</body></html>", data.data);
    }
}
