/*
 * Tests the CashUserManager singleton through the two channels it speaks on: local broadcasts with
 * the update-user action, and EventBus GetUserDetailEvent posts. A receiver registered on the
 * application's LocalBroadcastManager records each announcement in order. DetailRequests records
 * the user ids of detail requests. The test sets and clears the user itself, so hasUser is checked
 * in both states.
 */
package com.dianping.kmmhd.cash.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.cash.event.GetUserDetailEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CashUserManagerTest {

    public static class DetailRequests {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onGetUserDetailEvent(GetUserDetailEvent event) {
            ids.add(event.getUserId());
        }
    }

    // CASH-13: the member is held and announced with its JSON, cleared with an empty announcement, and looked up by id
    @Test
    public void memberIsHeldAnnouncedAndCleared() {
        final List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(DPApplication.instance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.dianping.kmmhd.ACTION_UPDATE_USER"));
        PadClientDTO client = new PadClientDTO();
        client.clientId = 101;
        client.clientName = "张三";
        // setUser both stores the client and announces it, and broadcastUserCleared empties it and
        // announces again, so two broadcasts are queued here.
        CashUserManager.getInstance().setUser(client);
        assertTrue(CashUserManager.getInstance().hasUser());
        CashUserManager.getInstance().broadcastUserCleared();
        assertFalse(CashUserManager.getInstance().hasUser());
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so nothing
        // is heard until the looper is idled; then both broadcasts arrive in the order they were
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The info extra carries the client as JSON, so its name appears as a clientName field.
        assertTrue(heard.get(0).getStringExtra("info").contains("\"clientName\":\"张三\""));
        // The cleared announcement carries no info extra, so getStringExtra returns null.
        assertNull(heard.get(1).getStringExtra("info"));

        DetailRequests requests = new DetailRequests();
        EventBus.getDefault().register(requests);
        CashUserManager.getInstance().requestUserDetail(102);
        EventBus.getDefault().unregister(requests);
        // No looper idle is needed here: the post reaches the subscriber during requestUserDetail,
        // before it is unregistered.
        assertEquals("[102]", requests.ids.toString());
    }
}
