package com.dianping.titans.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dianping.base.web.WebPage;
import com.dianping.titans.TitansConfig;
import com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.knb.KnbServer;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshWebViewTest {

    private KnbServer server;

    @Before
    public void setUp() throws Exception {
        server = new KnbServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // WEB-3
    @Test
    public void pullingThePageReloadsItAndTheFinishedLoadEndsTheRefresh() throws Exception {
        WebPage page = WebPage.openInApp(server.url() + "/page.html");
        KNBPullToRefreshView refreshView = (KNBPullToRefreshView) page.webView.getParent();

        refreshView.setRefreshing(true);

        assertTrue(refreshView.isRefreshing());
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, server.url() + "/page.html");
        assertFalse(refreshView.isRefreshing());
    }

    // in the app the page is fetched over the app's own NVNetwork service
    @Test
    public void sharkPagesOfTrustedHostsAreFetchedAndShownAsData() throws Exception {
        server.put("/shark.html", "text/html", "<html><body>orders</body></html>");
        String url = server.url() + "/shark.html?shark=1";
        // the web config's trusted list (TitansWhiteList) names the stand-in's host
        TitansConfig.addWhiteListDomain("127.0.0.1");

        WebPage page = WebPage.openInApp(url);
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
