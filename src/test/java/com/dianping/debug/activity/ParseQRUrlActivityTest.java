/*
 * Exercises the activity that receives a scanned QR URL, against a local MerchantServer. A mock
 * registration URL must show a picker, and after a choice it must point the debug domains at the
 * server and finish with RESULT_OK. A web link must be routed through the in-app web page, and any
 * other URI is started as is. A last case covers the STF mock activity, which registers without a
 * picker. setUp starts a fresh server and marks the application debuggable before each test, and
 * tearDown stops it.
 */
package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class ParseQRUrlActivityTest {

    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer().start();
        // |= adds the debuggable bit and keeps the application's other flags.
        DPApplication.instance().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ParseQRUrlActivity parse(String url) throws Exception {
        // The URL is percent-encoded into the qrurl extra, the form the scanner sends; setup()
        // runs create, start and resume before the test inspects the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://parseqrurl")).putExtra("qrurl", URLEncoder.encode(url, "utf-8"));
        return Robolectric.buildActivity(ParseQRUrlActivity.class, intent).setup().get();
    }

    private static DebugDomainConfig domains() {
        // The mapi_debug service is cast to DebugDomainConfig so the tests can read which host
        // each domain now points at.
        return (DebugDomainConfig) DPApplication.instance().getService("mapi_debug");
    }

    // DP-5
    @Test
    public void aMockUrlIsRegisteredAndEveryDomainPointsAtTheMockHost() throws Exception {
        ParseQRUrlActivity activity = parse(server.baseUrl() + "mw/register?_=0__0&uid=tester01");
        // Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each round
        // so work posted to it can show the picker; the loop stops once an AlertDialog is the
        // latest dialog.
        for (int i = 0; i < 500 && !(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Item 1 is the choice the assertions below expect to point every domain at the server and
        // store beta as loginMock.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);

        assertEquals(server.baseUrl(), domains().getDebugDomainOne());
        assertEquals(server.baseUrl(), domains().getMapiDomain());
        assertEquals("beta", DPActivity.preferences().getString("loginMock", null));
        // The chosen domain is also expected to persist in the mapidebugagent preferences under
        // setOneDebugDomain.
        assertEquals(server.baseUrl(), activity.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE)
                .getString("setOneDebugDomain", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWebLinkOpensInTheWebPageAndOtherUrisDirectly() throws Exception {
        ParseQRUrlActivity web = parse("https://m.example/a?b=1");
        assertEquals("kmmhd://web?url=" + URLEncoder.encode("https://m.example/a?b=1", "utf-8"),
                shadowOf(web).getNextStartedActivity().getDataString());
        assertTrue(web.isFinishing());

        ParseQRUrlActivity other = parse("kmmhd://home");
        assertEquals("kmmhd://home", shadowOf(other).getNextStartedActivity().getDataString());
    }

    @Test
    public void anStfMockUrlIsRegisteredWithoutAPicker() throws Exception {
        String mock = server.baseUrl() + "mw/register?_=0__0&uid=tester02";
        StfMockActivity activity = Robolectric.buildActivity(StfMockActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://stfmock?url=" + URLEncoder.encode(mock, "utf-8")))).setup().get();
        // The STF activity is expected to finish itself once registration is done, so isFinishing
        // is polled here within the same 5 second bound.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(server.baseUrl(), domains().getDebugDomainFive());
    }
}
