package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.dianping.app.DPActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The mock registration path of ParseQRUrlActivity; it re-requests the module config through
 * eunomia's ModuleManager.
 */
public class ParseQRUrlMockTest extends ParseQRUrlActivityTest {

    // DP-5
    @Test
    public void aMockUrlIsRegisteredAndEveryDomainPointsAtTheMockHost() throws Exception {
        ParseQRUrlActivity activity = parse(server.baseUrl() + "mw/register?_=0__0&uid=tester01");
        for (int i = 0; i < 500 && !(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);

        assertEquals(server.baseUrl(), domains().getDebugDomainOne());
        assertEquals(server.baseUrl(), domains().getMapiDomain());
        assertEquals("beta", DPActivity.preferences().getString("loginMock", null));
        assertEquals(server.baseUrl(), activity.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE)
                .getString("setOneDebugDomain", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
