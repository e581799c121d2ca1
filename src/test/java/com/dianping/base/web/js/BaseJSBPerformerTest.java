package com.dianping.base.web.js;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.base.web.WebPage;
import com.dianping.kmmhd.lib.jsbridge.JsBridgeRegistrar;
import com.dianping.titans.util.JsBridgeStorage;
import com.dianping.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class BaseJSBPerformerTest {

    private WebPage page;

    @Before
    public void setUp() {
        JsBridgeStorage.saveValue(RuntimeEnvironment.getApplication(), "sampling_start_time",
                String.valueOf(System.currentTimeMillis()));
        // The app's start registers the bridge with the app's performer.
        JsBridgeRegistrar.register();
        WebPage.idle();
        page = WebPage.open("http://127.0.0.1:8080/city.html");
    }

    // WEB-12
    @Test
    public void cityInfoComesFromTheScreensCity() throws Exception {
        JSONObject city = page.lastCallback(page.call("dpmerchant.getCityId", new JSONObject()));

        assertEquals("success", city.getString("status"));
        assertEquals(String.valueOf(DPApplication.instance().cityId()), city.getString("cityId"));
        assertEquals(DPApplication.instance().cityConfig().city().name(), city.getString("cityName"));
    }

    @Test
    public void fingerprintIsTheDevicesForTheBusiness() throws Exception {
        JSONObject answer = page.lastCallback(page.call("getCX", new JSONObject().put("business", "pay")));

        assertEquals("success", answer.getString("status"));
        JSONObject collected = new JSONObject(new String(Base64.decode(answer.getString("fingerprint"), Base64.DEFAULT), "UTF-8"));
        assertEquals("pay", collected.getString("business"));
        assertEquals(DeviceInfo.uuid(), collected.getString("uuid"));
    }

    @Test
    public void performerApisTheAppDoesNotOfferAreAnsweredAsNotImplemented() throws Exception {
        assertEquals(-504, page.lastCallback(page.call("typeOne", new JSONObject())).getInt("errorCode"));
        assertEquals("fail", page.lastCallback(page.call("shareImage", new JSONObject())).getString("status"));
    }
}
