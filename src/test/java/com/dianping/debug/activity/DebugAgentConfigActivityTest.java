package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dianping.shield.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugAgentConfigActivityTest {

    // DP-3
    @Test
    public void theAgentPageFromTheKmmPanelRequestsTheModuleConfigAgain() {
        KmmDebugActivity panel = Robolectric.buildActivity(KmmDebugActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://kmmhddebug"))).setup().get();
        panel.findViewById(com.dianping.kmmhd.base.R.id.agent_config_btn).performClick();
        Intent open = shadowOf(panel).getNextStartedActivity();
        assertEquals(Uri.parse("kmmhd://kmmagentdebug"), open.getData());
        // The manifest must route the started URI to DebugAgentConfigActivity.
        assertEquals(DebugAgentConfigActivity.class.getName(),
                panel.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        DebugAgentConfigActivity activity = Robolectric.buildActivity(DebugAgentConfigActivity.class, open).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        // The key is removed first so contains() afterwards proves the click wrote it; commit
        // writes synchronously.
        prefs.edit().remove("module_req_time").commit();
        activity.findViewById(R.id.debug_request_config).performClick();

        assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.contains("module_req_time"));
    }

    @Test
    public void theAgentPageSurvivesARotationAndStillRequests() {
        ActivityController<DebugAgentConfigActivity> controller = Robolectric.buildActivity(DebugAgentConfigActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://kmmagentdebug"))).setup();
        // recreate destroys and rebuilds the activity as a rotation would.
        DebugAgentConfigActivity activity = controller.recreate().get();
        activity.findViewById(R.id.debug_request_config).performClick();

        assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
    }
}
