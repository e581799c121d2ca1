package com.sankuai.meituan.android.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.bridge.TestBridge;
import com.dianping.titans.util.JsBridgeStorage;
import com.dianping.titans.widget.BaseTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class KNBWebFragmentTest {

    private static final String URL = "http://127.0.0.1:8080/orders.html";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        Knb.init(context, TestBridge.supporting(), "", 0, null);
    }

    // WEB-2
    @Test
    public void fragmentLoadsItsUrlInAScriptedWebViewUnderATitleBar() {
        WebPage page = WebPage.open(URL);

        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        WebSettings settings = page.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Orders");
        BaseTitleBar titleBar = (BaseTitleBar) page.fragment.delegate.getTitleBar();
        assertEquals("Orders", titleBar.mTitleContent.getTitleText());
    }

    @Test
    public void customSchemesGoToTheSystemAndAreNotLoaded() {
        WebPage page = WebPage.open(URL);

        boolean handled = shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:10086");

        assertTrue(handled);
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:10086", started.getDataString());
        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadEndsThePullRefresh() {
        WebPage page = WebPage.open(URL);
        com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView refreshView =
                (com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView) page.webView.getParent();
        refreshView.setRefreshing(true);
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "host lookup", URL);

        assertFalse(refreshView.isRefreshing());
    }

    @Test
    public void reloadPageReloadsTheWebView() {
        WebPage page = WebPage.open(URL);

        page.fragment.delegate.reloadPage();

        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void mtnbMessagesOfTrustedPagesReachTheRouterAndAreAnswered() {
        String message = "{\"businessName\":\"basic\",\"moduleName\":\"core\",\"methodName\":\"getUA\","
                + "\"callbackId\":\"cb7\",\"data\":{}}";

        WebPage trusted = WebPage.open("https://shop.alpha.example/orders.html");
        assertTrue(prompt(trusted, message));
        String reply = shadowOf(trusted.webView).getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:MTNB._handleMessageFromApp(") && reply.contains("cb7")
                && reply.contains("MTNB/1.1.0"));

        WebPage other = WebPage.open(URL);
        assertTrue(prompt(other, message));
        assertEquals(URL, shadowOf(other.webView).getLastLoadedUrl());
    }

    private static boolean prompt(WebPage page, String message) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        boolean handled = shadowOf(page.webView).getWebChromeClient().onJsPrompt(page.webView, page.webView.getUrl(),
                message, "", result);
        WebPage.idle();
        return handled;
    }
}
