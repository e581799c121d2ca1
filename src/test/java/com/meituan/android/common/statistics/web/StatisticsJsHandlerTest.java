/*
 * Opens a web page through the test web support with a bridge. The page calls lxlog with two
 * events, and the test checks that the callback for that call carries code 0 and a count of 2.
 */
package com.meituan.android.common.statistics.web;

import static org.junit.Assert.assertEquals;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;
import com.meituan.android.common.statistics.Statistics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class StatisticsJsHandlerTest {

    // STAT-4
    @Test
    public void pageEventsGoToStatisticsAndTheResultComesBack() throws Exception {
        WebTestSupport.start(TestBridge.supporting());
        Statistics.activate();
        WebPage page = WebPage.open("http://127.0.0.1:8080/shop.html");

        // The data value is a string holding a JSON array of two events, and the count in the
        // reply matches that length.
        String id = page.call("lxlog", new JSONObject().put("data", "[{\"nm\":\"MC\",\"val_bid\":\"b_1\"},{\"nm\":\"MV\"}]"));

        // The callback's data is itself a JSON string, so it is parsed a second time.
        JSONObject result = new JSONObject(page.lastCallback(id).getString("data"));
        assertEquals(0, result.getInt("code"));
        assertEquals(2, result.getInt("count"));
    }
}
