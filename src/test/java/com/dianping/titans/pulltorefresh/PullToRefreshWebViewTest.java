/*
 * Checks a web page opened in the app host. The pull-to-refresh view around the WebView must
 * reload the page on refresh and stop refreshing once the page finishes loading. A trusted-host
 * page marked shark=1 must be fetched by the app and shown through loadDataWithBaseURL rather than
 * a normal load.
 */
package com.dianping.titans.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dianping.base.web.WebPage;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshWebViewTest {

    // a page of a host on the web config's trusted list, answered in the debug run by the KNB stand-in
    private static final String PAGE = "https://shop.alpha.example/page.html";

    // WEB-3
    @Test
    public void pullingThePageReloadsItAndTheFinishedLoadEndsTheRefresh() throws Exception {
        WebPage page = WebPage.openInApp(PAGE);
        KNBPullToRefreshView refreshView = (KNBPullToRefreshView) page.webView.getParent();

        // Starting the refresh must trigger one reload, which the WebView shadow counts.
        refreshView.setRefreshing(true);

        assertTrue(refreshView.isRefreshing());
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        // Calling the client's onPageFinished directly plays the finished load, which must end the
        // refresh.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGE);
        assertFalse(refreshView.isRefreshing());
    }

    // in the app the page is fetched over the app's own NVNetwork service
    @Test
    public void sharkPagesOfTrustedHostsAreFetchedAndShownAsData() throws Exception {
        TestKmmApplication.knb().put("/shark.html", "text/html", "<html><body>orders</body></html>");
        String url = "https://shop.alpha.example/shark.html?shark=1";

        WebPage page = WebPage.openInApp(url);
        ShadowWebView.LoadDataWithBaseURL data = null;
        // The fetch finishes asynchronously. The loop sleeps 20 ms and idles the looper up to 1000
        // times, about 20 seconds, until data has been loaded.
        for (int i = 0; i < 1000 && data == null; i++) {
            Thread.sleep(20);
            WebPage.idle();
            data = shadowOf(page.webView).getLastLoadDataWithBaseURL();
        }

        // The base URL keeps the original query and gets product=dpapp appended with an ampersand.
        assertEquals(url + "&product=dpapp", data.baseUrl);
        assertEquals("<html><body>orders</body></html>", data.data);
    }
}
