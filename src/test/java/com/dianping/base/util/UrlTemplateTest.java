/*
 * Checks two utility paths under Robolectric with the test application. A URL template is filled
 * from an intent's data, its extras and the app's own state. Preference and JSON helpers are
 * expected to hand back exactly what was stored or parsed.
 */
package com.dianping.base.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.base.util.misc.JsonUtils;
import com.dianping.base.util.misc.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class UrlTemplateTest {

    // DP-33
    @Test
    public void placeholdersAreFilledFromTheIntentAndTheApp() {
        // The shopid comes from the data URI's query, while keyword and count come from extras, so
        // one template draws on both sources.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://shop?shopid=7"))
                .putExtra("keyword", "火锅 店").putExtra("count", 3);
        // Angle-bracket placeholders are required and square-bracket ones are optional; the intent
        // gives no page, and the expected URL below drops the whole "&page=[page:int]" pair.
        String url = new UrlTemplate("https://m.example/list?shop=<shopid:int>&q=<keyword>&n=<count:int>&city=<__cityid>&page=[page:int]&x=1")
                .buildUrl(intent);
        // The keyword is form-encoded as UTF-8 bytes with its space turned into "+", and
        // <__cityid> takes the app's current city id instead of an intent value.
        assertEquals("https://m.example/list?shop=7&q=%E7%81%AB%E9%94%85+%E5%BA%97&n=3&city="
                + DPApplication.instance().cityId() + "&x=1", url);
    }

    // DP-32
    @Test
    public void stringSetsAndJsonValuesComeBackAsStored() throws Exception {
        DPApplication app = DPApplication.instance();
        // Round-trips a two-element set under the "tabs" key; comparing it with a fresh HashSet
        // ignores element order.
        PrefUtils.putStringSet(app, "tabs", new HashSet<>(Arrays.asList("cash", "price")));
        assertEquals(new HashSet<>(Arrays.asList("cash", "price")), PrefUtils.getStringSet(app, "tabs"));

        JSONObject json = JsonUtils.parseJson("{\"a\":{\"b\":2},\"ok\":true}");
        // Reads a nested value in two steps: the object under "a", then the int under "b", which
        // must give 2.
        assertEquals(2, JsonUtils.getInt(JsonUtils.getJSONObject(json, "a"), "b"));
        assertEquals(true, JsonUtils.getBoolean(json, "ok"));
    }
}
