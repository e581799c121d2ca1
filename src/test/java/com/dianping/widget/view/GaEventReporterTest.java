/*
 * Exercises GaEventReporter end to end, from a report call to the event the app's statistics
 * pipeline records. Debug mode is switched on before each test and off after it. Because recording
 * is asynchronous, sent polls the test application's recorded events until one carries the
 * expected field. The last test calls parseUtmParams directly and shows how campaign fields are
 * set, replaced and cleared on the same GAUserInfo.
 */
package com.dianping.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.dianping.judas.util.GAViewUtilsTest;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.meituan.android.common.statistics.Statistics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaEventReporterTest {

    /**
     * The app's statistics uploading each event at once to the run's collector stand-in.
     */
    @Before
    public void setUp() {
        Statistics.enableDebug();
    }

    @After
    public void tearDown() {
        Statistics.disableDebug();
    }

    /**
     * Polls every 10 ms for up to 20 s and returns the first recorded event whose field equals the
     * value; after that it fails with the key and value in the message.
     */
    private JSONObject sent(String key, String value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject event : TestKmmApplication.statistics().events()) {
                if (value.equals(event.optString(key))) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event with " + key + " " + value);
    }

    // SHIELD-10
    @Test
    public void aTapOnAPageIsSentAsAClickOfItsRegionAndElement() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GAUserInfo info = new GAUserInfo();
        info.index = 2;
        info.title = "支付";

        // The assertions below trace the mapping: the bid "cash_btn_pay_tap" joins the last
        // argument, the element and the action; "tap" is sent as val_act "click"; index 2 becomes
        // the string "2"; the title ends up inside val_lab.
        new GaEventReporter().reportContextEvent(activity, "btn_pay", "tap", 0, info, "tap", "cash");

        JSONObject event = sent("val_bid", "cash_btn_pay_tap");
        assertEquals("click", event.getString("val_act"));
        assertEquals("2", event.getString("index"));
        assertEquals("支付", event.getJSONObject("val_lab").getString("title"));
    }

    @Test
    public void aGaViewsTapGoesThroughThePageTrackerWithItsElementAndPosition() throws Exception {
        GAViewUtilsTest.DottedView view = new GAViewUtilsTest.DottedView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setGAString("shop_switch");
        view.info.title = "门店";
        view.info.index = 4;

        // The element id comes from the view's GA string, and index and title come from the info
        // object it carries.
        new GaEventReporter().reportViewEvent(view, Integer.MAX_VALUE, "tap");

        JSONObject event = sent("element_id", "shop_switch");
        assertEquals("click", event.getString("val_act"));
        assertEquals("4", event.getString("index"));
        assertEquals("门店", event.getJSONObject("val_lab").getString("title"));
    }

    @Test
    public void onlyDianpingLinksGiveUtmAndTheUnderscoredNamesWin() {
        GaEventReporter reporter = new GaEventReporter();
        GAUserInfo info = new GAUserInfo();

        // Traced through the three calls: with utm_, utm and _marketingsource present, the call
        // returns true, utm_ wins over utm and marketingSource is set; with plain utm only, it
        // returns false but still sets utm to "mail"; an https link returns false and resets utm
        // to null on the same object.
        assertTrue(reporter.parseUtmParams(info, Uri.parse("dianping://shop?utm_=push&utm=mail&_marketingsource=sms")));
        assertEquals("push", info.utm);
        assertEquals("sms", info.marketingSource);
        assertFalse(reporter.parseUtmParams(info, Uri.parse("dianping://shop?utm=mail")));
        assertEquals("mail", info.utm);
        assertFalse(reporter.parseUtmParams(info, Uri.parse("https://shop.example/?utm_=push")));
        assertNull(info.utm);
    }
}
