package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.dianping.app.DPApplication;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class KmmDebugActivityTest {

    private static KmmDebugActivity panel() {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://kmmhddebug"));
        // Fails early if the manifest does not route the URI to this activity.
        assertEquals(KmmDebugActivity.class.getName(),
                DPApplication.instance().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        return Robolectric.buildActivity(KmmDebugActivity.class, open).setup().get();
    }

    // DP-2
    @Test
    public void betaPointsTheDomainsAtBetaAndSendsTheUserToLogin() {
        KmmDebugActivity activity = panel();
        activity.findViewById(R.id.allBetaButton).performClick();

        DebugDomainConfig domains = (DebugDomainConfig) DPApplication.instance().getService("mapi_debug");
        assertEquals(KmmDebugActivity.DOMAIN_DP_MAPI_51, domains.getMapiDomain());
        assertEquals(KmmDebugActivity.DOMAIN_DP_51, domains.getDebugDomainOne());
        assertEquals("kmmhd://login", shadowOf(activity).getNextStartedActivity().getDataString());
        // The panel closes itself after sending the user to login.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTypedMockUrlGoesToTheUrlParser() throws Exception {
        KmmDebugActivity activity = panel();
        ((EditText) activity.findViewById(R.id.mock_url_edit)).setText("http://127.0.0.1:9/mw/register?_=0__0&uid=a");
        activity.findViewById(R.id.native_mock_btn).performClick();
        Intent parse = shadowOf(activity).getNextStartedActivity();
        assertEquals("kmmhd://parseqrurl", parse.getDataString());
        // The extra is URL-decoded with UTF-8 before comparing, so the typed text must come back
        // unchanged through the panel's encoding.
        assertEquals("http://127.0.0.1:9/mw/register?_=0__0&uid=a", URLDecoder.decode(parse.getStringExtra("qrurl"), "utf-8"));
    }

    @Test
    public void theQrButtonOpensTheScannerOnceTheCameraIsAllowed() {
        // Granted before the panel is built, so the click goes straight to the scanner.
        shadowOf(DPApplication.instance()).grantPermissions(Manifest.permission.CAMERA);
        KmmDebugActivity activity = panel();
        activity.findViewById(R.id.qrButton).performClick();
        assertEquals("kmmhd://qrscan", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
