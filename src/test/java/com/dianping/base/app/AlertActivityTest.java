/*
 * Starts AlertActivity with title and content extras. Non-empty content shows an AlertDialog with
 * both texts, and the OK button closes the screen. Empty content makes the activity finish
 * straight away.
 */
package com.dianping.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dianping.app.CoreTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class AlertActivityTest {

    /**
     * Builds the launch intent with a fixed title; only the content changes between the tests.
     */
    private static Intent alert(String content) {
        return new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
                .putExtra(AlertActivity.KEY_TITLE, "订单").putExtra(AlertActivity.KEY_CONTENT, content);
    }

    // DP-10
    @Test
    public void theMessageIsShownAndOkClosesTheScreen() {
        // setup() takes the activity through its start so the dialog is already showing when it is
        // read.
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, alert("已支付")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("已支付", shadowOf(dialog).getMessage().toString());
        assertEquals("订单", shadowOf(dialog).getTitle().toString());
        // The screen stays open while the dialog is up.
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so work posted by the click runs before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutContentTheScreenClosesAtOnce() {
        // An empty content string is enough for the activity to finish during setup, with no click
        // needed.
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, alert("")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
