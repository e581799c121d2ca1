/*
 * Follows a push token and a pass-through message through the push layer. A new token should be
 * saved and flagged as reported in the app's default preferences. A broadcast pass-through message
 * should be stored by PushMessageRecorder and then sent on as a new broadcast that carries the
 * message's title. The main looper is idled after each step so that posted work and receivers run
 * before the assertions.
 */
package com.dianping.kmmhd.lib.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dianping.base.push.pushservice.PushManager;
import com.dianping.base.push.pushservice.PushMessageRecorder;
import com.dianping.kmmhd.AppTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    // APP-22
    @Test
    public void aNewTokenIsKeptOnceAndAPassThroughMessageIsRecordedAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance(app).updateToken(PushManager.TYPE_VIVO, "token-1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reads the preferences file named after the package plus "_preferences", which is where
        // the token flags are expected.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // The reported flag is awaited before the old token is read, so the assertion does not run
        // ahead of the asynchronous report.
        AppTests.await(() -> prefs.getBoolean("pushTokenReported", false));
        assertEquals("token-1", prefs.getString("pushTokenOld", null));

        // setPackage limits the broadcast to this app's own receivers. The message extra is a JSON
        // object with url, title and content fields.
        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "{\"url\":\"dpmer://order?t=1&m=105\",\"title\":\"新订单\",\"content\":\"1 单\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("3", PushMessageRecorder.getInstance(app).getMessages().getJSONObject(0).getString("y"));
        // The recorded broadcasts include the test's own broadcast as well. The one that was
        // handed on is taken as the last one sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent handedOn = sent.get(sent.size() - 1);
        assertEquals("com.dianping.dpmerchant.action.push.BEAUTY", handedOn.getAction());
        assertEquals("新订单", handedOn.getStringExtra("title"));
    }
}
