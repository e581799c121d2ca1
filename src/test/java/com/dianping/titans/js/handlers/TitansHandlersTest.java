/*
 * Drives JS bridge handlers through WebPage, which opens a page in a host activity and calls a
 * handler by name with JSON arguments. Each test then checks the effect: the page's callback, the
 * host activity and its views, or the screen wake lock. Each test opens its own page.
 */
package com.dianping.titans.js.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.View;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class TitansHandlersTest {

    // WEB-16
    @Test
    public void confirmAnswersThePageWithTheButtonPressed() throws Exception {
        WebPage page = WebPage.open("http://127.0.0.1:1/page.html");
        // call returns an id, and lastCallback later looks up the answer sent back for that call.
        String id = page.call("confirm", new JSONObject().put("message", "delete?"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog is still open, so no answer has reached the page yet.
        assertNull(page.lastCallback(id));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle runs the work queued by the click, so the answer is delivered before the callback
        // is read.
        WebPage.idle();

        // The negative button must answer with ret false.
        assertFalse(page.lastCallback(id).getBoolean("ret"));
    }

    @Test
    public void closeViewOnlyKeepsTheHostOpenAndCloseFinishesIt() throws Exception {
        WebPage page = WebPage.open("http://127.0.0.1:1/page.html");
        // isCloseViewOnly 1 hides the web view's grandparent container and leaves the activity
        // running. An empty argument object then finishes the activity.
        page.call("closeView", new JSONObject().put("isCloseViewOnly", 1));
        assertFalse(page.activity.isFinishing());
        assertEquals(View.GONE, ((View) page.webView.getParent().getParent()).getVisibility());

        page.call("closeView", new JSONObject());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void screenWakeLockIsHeldUntilALaterCallReleasesIt() throws Exception {
        WebPage page = WebPage.open("http://127.0.0.1:1/page.html");
        page.call("screenWakeLock", new JSONObject().put("disable", 1));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // With disable 1 the lock is acquired and held. The later call with 0 must release that
        // same lock.
        assertTrue(lock.isHeld());

        page.call("screenWakeLock", new JSONObject().put("disable", 0));
        assertFalse(lock.isHeld());
    }
}
