package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.app.DPApplication;
import com.dianping.debug.DebugWindowService;
import com.dianping.debug.R;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.nvnetwork.DebugNetworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private static DebugDomainConfig domains() {
        return (DebugDomainConfig) DPApplication.instance().getService("mapi_debug");
    }

    // DP-1
    @Test
    public void environmentsProxyAndLinksAreSetFromThePanelAndKeptWhenItCloses() {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://debug"))).setup();
        DebugActivity activity = controller.get();
        SharedPreferences prefs = activity.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);

        activity.findViewById(R.id.allDomainButton).performClick();
        assertNull(domains().getDebugDomainFive());
        assertEquals("online", prefs.getString("debug_environment", null));
        activity.findViewById(R.id.allBetaButton).performClick();
        assertEquals(DebugActivity.DOMAIN_DP_P_51, domains().getDebugDomainTwo());
        assertEquals(3, DebugNetworkConfig.getForceTunnel());

        activity.findViewById(R.id.spButton).performClick();
        assertEquals(":8000 tunnel = 2", ((TextView) activity.findViewById(R.id.spInfo)).getText().toString().replace("null", ""));
        activity.findViewById(R.id.spResetButton).performClick();

        activity.findViewById(R.id.debug_mock_crash).performClick();
        assertEquals("kmmhd://mockcrash", shadowOf(activity).getNextStartedActivity().getDataString());
        ((EditText) activity.findViewById(R.id.debug_url)).setText("kmmhd://home");
        activity.findViewById(R.id.debug_url_btn).performClick();
        assertEquals("kmmhd://home", shadowOf(activity).getNextStartedActivity().getDataString());

        controller.pause().stop().destroy();
        assertEquals(DebugWindowService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(DebugActivity.DOMAIN_DP_P_51, prefs.getString("setTwoDebugDomain", null));
    }
}
