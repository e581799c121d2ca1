/*
 * Sends vivo push broadcasts to the app and checks what the receiver does with them. A
 * registration id becomes the stored push token and is announced once with
 * PushManager.ACTION_RECEIVE_TOKEN; repeating the same id sends no second announcement. Skip
 * content opens its URI as a VIEW intent in the app's own package with FLAG_ACTIVITY_NEW_TASK.
 */
package com.dianping.base.push.pushservice.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dianping.base.push.pushservice.PushManager;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VIVOReceiverImplTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String extra, String value) {
        // The broadcast is limited to this app's package, and the main looper is idled so the
        // receiver has run before the test checks its effects.
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra(extra, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts only the token announcements among all broadcasts the app has sent, including the
     * push broadcasts themselves.
     */
    private int tokenBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += PushManager.ACTION_RECEIVE_TOKEN.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    // DP-13
    @Test
    public void aNewRegIdBecomesThePushTokenAndATapOpensItsUri() {
        // No token is stored before the first registration broadcast.
        assertNull(PushManager.getToken(app));
        push(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-reg-1");
        assertEquals("vivo-reg-1", PushManager.getToken(app));
        assertEquals(1, tokenBroadcasts());

        push(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-reg-1");
        // Receiving the same registration id again sends no new announcement, so the count stays
        // at 1.
        assertEquals(1, tokenBroadcasts());

        push(OpenClientPushMessageReceiver.EXTRA_SKIP_CONTENT, "kmmhd://home");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("kmmhd://home", opened.getDataString());
        assertEquals(app.getPackageName(), opened.getPackage());
        // NEW_TASK is set because the activity is started from a receiver rather than from an
        // activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
