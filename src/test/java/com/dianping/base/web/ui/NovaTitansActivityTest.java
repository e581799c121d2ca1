package com.dianping.base.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.base.web.WebPage;
import com.dianping.bridge.BridgeProvider;
import com.dianping.bridge.TestBridge;
import com.dianping.kmmhd.lib.fragment.BasicWebFragment;
import com.dianping.titans.util.JsBridgeStorage;
import com.sankuai.meituan.android.knb.Knb;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class NovaTitansActivityTest {

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        context.getSharedPreferences("status", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"TitansWhiteList\":\"[\\\"127.0.0.1\\\"]\"}").commit();
        Knb.init(context, TestBridge.supporting(), "", 0, null);
        for (int i = 0; i < 1000 && !BridgeProvider.isTrustedUrl("http://127.0.0.1/"); i++) {
            Thread.sleep(20);
            WebPage.idle();
        }
    }

    // WEB-1
    @Test
    public void trustedPagesGetTheCityAndProductFilledIn() {
        int cityId = DPApplication.instance().cityId();

        WebPage page = WebPage.open("http://127.0.0.1:8080/deals.html?cityid=*&tab=2");

        assertEquals("http://127.0.0.1:8080/deals.html?cityid=" + cityId + "&tab=2&product=dpapp",
                shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void otherHostsAreLoadedAsGiven() {
        WebPage page = WebPage.open("http://127.0.0.2:8080/deals.html?cityid=*");

        assertEquals("http://127.0.0.2:8080/deals.html?cityid=*", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aPageNeedingTheTokenWaitsForLoginAndIsToldOfIt() throws Exception {
        WebPage page = WebPage.open("http://127.0.0.1:8080/me.html?newtoken=!");
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
        page.call("getRequestId", new JSONObject());

        DPApplication.instance().accountService().setProfile(new DPObject().edit().putInt("ShopAccountId", 9).generate());
        DPApplication.instance().accountService().saveNewToken("tok-9");
        ((BasicWebFragment) page.fragment).onLoginChanged(true);
        WebPage.idle();

        assertEquals("http://127.0.0.1:8080/me.html?newtoken=tok-9&product=dpapp", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("\"action\":\"loginSuccess\""));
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
