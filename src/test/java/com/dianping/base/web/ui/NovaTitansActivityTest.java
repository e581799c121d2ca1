package com.dianping.base.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.base.web.WebPage;
import com.dianping.kmmhd.lib.fragment.BasicWebFragment;
import com.dianping.merchant.account.MerchantAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovaTitansActivityTest {

    // WEB-1
    @Test
    public void aPageNeedingTheTokenWaitsForSignInAndLoadsAfterIt() throws Exception {
        MerchantAccount account = DPApplication.instance().accountService();
        account.logout();
        WebPage page = WebPage.openInApp("https://shop.alpha.example/me.html?newtoken=!");
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
        page.call("getRequestId", new JSONObject());

        account.saveNewToken("tok-9");
        account.setProfile(new DPObject().edit().putInt("ShopAccountId", 9).putString("Edper", "e-9").generate());
        WebPage.idle();

        assertEquals("https://shop.alpha.example/me.html?newtoken=tok-9&product=dpapp",
                shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("\"action\":\"loginSuccess\""));
    }

    @Test
    public void trustedPagesGetTheCityAndProductFilledIn() throws Exception {
        int cityId = DPApplication.instance().cityId();

        WebPage page = WebPage.openInApp("https://shop.alpha.example/deals.html?cityid=*&tab=2");

        assertEquals("https://shop.alpha.example/deals.html?cityid=" + cityId + "&tab=2&product=dpapp",
                shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void otherHostsAreLoadedAsGiven() throws Exception {
        WebPage page = WebPage.openInApp("http://127.0.0.2:8080/deals.html?cityid=*");

        assertEquals("http://127.0.0.2:8080/deals.html?cityid=*", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void notitlebarHidesThePagesTitleBar() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dpmer://web?notitlebar=1&url=" + Uri.encode("http://127.0.0.2/a.html")));
        NovaTitansActivity activity = Robolectric.buildActivity(NovaTitansActivity.class, intent).setup().get();
        BasicWebFragment fragment = (BasicWebFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.dianping.webbase.R.id.web_container);

        assertEquals(View.GONE, ((View) fragment.getWebViewClientCallback().getTitleBarView()).getVisibility());
    }

    @Test
    public void withoutAPageTheScreenCloses() {
        NovaTitansActivity activity = Robolectric.buildActivity(NovaTitansActivity.class, new Intent()).setup().get();

        assertTrue(activity.isFinishing());
    }
}
