package com.dianping.common;

import static org.junit.Assert.assertEquals;

import com.dianping.app.AppConfig;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MApiServiceProviderTest {

    // DP-16
    @Test
    public void everyCallCarriesTheAppsDeviceHeaders() throws Exception {
        TestKmmApplication.merchant().route("test/pragma", call -> new JsonPrimitive(call.header("pragma-os") + "|" + call.header("pragma-uuid")));
        // The mapi request passes null where the factory takes its extra argument, so the two
        // headers come from the request factory itself.
        assertEquals(AppConfig.userAgent() + "|" + AppConfig.getUuid(),
                AppTests.call(MapiRequestFactory.mapiGet("https://apie.reviews.example/test/pragma", null)));
    }
}
