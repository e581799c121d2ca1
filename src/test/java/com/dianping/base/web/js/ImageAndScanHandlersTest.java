/*
 * Opens a local photos page with the supporting bridge and checks handlers that start another
 * activity and answer from its result. A viewer result without data must leave the page
 * unanswered. A scan result's "qrcode" extra must come back as the call's value.
 */
package com.dianping.base.web.js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class ImageAndScanHandlersTest {

    private WebPage page;

    @Before
    public void setUp() {
        WebTestSupport.start(TestBridge.supporting());
        page = WebPage.open("http://127.0.0.1:8080/photos.html");
    }

    @Test
    public void aViewerClosedWithoutDataAnswersNothing() throws Exception {
        String id = page.call("showPhoto", new JSONObject().put("url", "http://127.0.0.1/a.jpg").put("name", "a"));
        // showPhoto starts the viewer activity; the test takes that intent so it can return a
        // result to it.
        Intent viewer = shadowOf(page.activity).getNextStartedActivity();

        // Returns RESULT_OK with a null data intent.
        shadowOf(page.activity).receiveResult(viewer, Activity.RESULT_OK, null);
        WebPage.idle();

        // With no data, the page gets no callback, so lastCallback stays null.
        assertEquals(null, page.lastCallback(id));
    }

    @Test
    public void scannedCodesAreAnswered() throws Exception {
        String id = page.call("scanQRCode", new JSONObject());
        Intent scan = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("dpmer://qrscan", scan.getDataString());
        assertEquals("js", scan.getStringExtra("from"));

        // The scanner's "qrcode" extra comes back to the page as "value".
        shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "ORDER-9"));
        WebPage.idle();

        assertEquals("ORDER-9", page.lastCallback(id).getString("value"));
    }
}
