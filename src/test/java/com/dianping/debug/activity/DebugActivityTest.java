/*
 * Drives DebugActivity through its buttons and checks the settings they write. These are the
 * domain config from the "mapi_debug" service, the com.dianping.mapidebugagent preferences,
 * DebugNetworkConfig's forced tunnel, and the activities started for links. Closing the activity
 * starts DebugWindowService and keeps the saved domain. The second test covers the crash backup
 * file: without it a toast reports the absence, and with it the text is shown in a dialog whose
 * positive button copies it to the clipboard.
 */
package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.app.DPApplication;
import com.dianping.crashreport.CrashReporter;
import com.dianping.debug.DebugWindowService;
import com.dianping.debug.R;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.nvnetwork.DebugNetworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private static DebugDomainConfig domains() {
        // The debug domain settings are a service looked up by name from DPApplication.
        return (DebugDomainConfig) DPApplication.instance().getService("mapi_debug");
    }

    // DP-1
    @Test
    public void environmentsProxyAndLinksAreSetFromThePanelAndKeptWhenItCloses() {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://debug"));
        assertEquals(DebugActivity.class.getName(),
                DPApplication.instance().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class, open).setup();
        DebugActivity activity = controller.get();
        SharedPreferences prefs = activity.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);

        activity.findViewById(R.id.allDomainButton).performClick();
        // Online mode clears the fifth debug domain and records "online" as the environment.
        assertNull(domains().getDebugDomainFive());
        assertEquals("online", prefs.getString("debug_environment", null));
        activity.findViewById(R.id.allBetaButton).performClick();
        // Beta sets domain two to the beta constant and forces tunnel mode 3.
        assertEquals(DebugActivity.DOMAIN_DP_P_51, domains().getDebugDomainTwo());
        assertEquals(3, DebugNetworkConfig.getForceTunnel());

        activity.findViewById(R.id.spButton).performClick();
        // An unset host is concatenated as the text null; removing it leaves ":8000 tunnel = 2".
        assertEquals(":8000 tunnel = 2", ((TextView) activity.findViewById(R.id.spInfo)).getText().toString().replace("null", ""));
        // Clears the proxy that spButton set.
        activity.findViewById(R.id.spResetButton).performClick();

        activity.findViewById(R.id.debug_mock_crash).performClick();
        assertEquals("kmmhd://mockcrash", shadowOf(activity).getNextStartedActivity().getDataString());
        ((EditText) activity.findViewById(R.id.debug_url)).setText("kmmhd://home");
        activity.findViewById(R.id.debug_url_btn).performClick();
        assertEquals("kmmhd://home", shadowOf(activity).getNextStartedActivity().getDataString());

        // Walking the lifecycle through destroy is what starts DebugWindowService.
        controller.pause().stop().destroy();
        assertEquals(DebugWindowService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // The beta domain chosen earlier is still in preferences after destroy.
        assertEquals(DebugActivity.DOMAIN_DP_P_51, prefs.getString("setTwoDebugDomain", null));
    }

    @Test
    public void aCrashBackupIsShownAndCopiedAndAMissingOneIsToldOf() throws Exception {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        DebugActivity activity = controller.get();
        File backup = CrashReporter.crashReportBackupFile;
        // Deleted first so the missing-file branch is taken.
        backup.delete();
        activity.findViewById(R.id.debug_send_crash).performClick();
        // Item 0 of the choice dialog is the crash report entry, used in both branches.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("没有jue crash崩溃报告", ShadowToast.getTextOfLatestToast());

        // The parent directory may not exist yet, so it is created before writing.
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.debug_send_crash).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("java.lang.IllegalStateException: boom", shadowOf(report).getMessage().toString());
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the click posted has run before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("java.lang.IllegalStateException: boom", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Removed again so later tests start without a backup.
        backup.delete();
        controller.destroy();
    }
}
