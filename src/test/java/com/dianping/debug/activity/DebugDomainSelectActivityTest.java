/*
 * Edits rows of DebugDomainSelectActivity's list and checks the mapi_debug config. A URL typed for
 * row 2 becomes debug domain two and the row's label, and a blank entry clears it to null. edit
 * clicks a row, types into the dialog's EditText, confirms, then idles the main looper.
 */
package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class DebugDomainSelectActivityTest {

    private static void edit(ListView list, int row, String domain) {
        // The row index doubles as position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(domain);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // DP-1: the domain configuration DebugActivity opens
    @Test
    public void aTypedDomainIsSetAndAnEmptyOneGoesBackOnline() {
        DebugDomainSelectActivity activity = Robolectric.buildActivity(DebugDomainSelectActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The list is the last child of the layout root; populateItems creates its row views so
        // getChildAt returns them.
        ListView list = (ListView) root.getChildAt(root.getChildCount() - 1);
        shadowOf(list).populateItems();
        DebugDomainConfig domains = (DebugDomainConfig) DPApplication.instance().getService("mapi_debug");

        edit(list, 2, "http://127.0.0.1:8081/");
        assertEquals("http://127.0.0.1:8081/", domains.getDebugDomainTwo());
        assertEquals("api.p = http://127.0.0.1:8081/", list.getAdapter().getItem(2));
        // A single space counts as empty, so domain two is cleared.
        edit(list, 2, " ");
        assertNull(domains.getDebugDomainTwo());
    }
}
