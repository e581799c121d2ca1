/*
 * Process-wide holder of the current PadClientDTO, announcing changes with a local broadcast of
 * action com.dianping.kmmhd.ACTION_UPDATE_USER. requestUserDetail only posts a GetUserDetailEvent
 * on the default EventBus, and setUser stores and broadcasts a user.
 */
package com.dianping.kmmhd.cash.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dianping.app.DPApplication;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.cash.event.GetUserDetailEvent;

import org.greenrobot.eventbus.EventBus;

public final class CashUserManager {

    private PadClientDTO user;

    private CashUserManager() {
    }

    public static CashUserManager getInstance() {
        return Holder.instance;
    }

    public void requestUserDetail(int clientId) {
        EventBus.getDefault().post(new GetUserDetailEvent(clientId));
    }

    /**
     * user must be non-null, as toJson is called on it; receivers get its JSON under the info
     * extra.
     */
    public void setUser(PadClientDTO user) {
        this.user = user;
        Intent intent = new Intent("com.dianping.kmmhd.ACTION_UPDATE_USER");
        intent.putExtra("info", this.user.toJson());
        LocalBroadcastManager.getInstance(DPApplication.instance()).sendBroadcast(intent);
    }

    public PadClientDTO getUser() {
        return user;
    }

    /**
     * Sends the same action without the info extra, so receivers can tell a cleared user by that
     * missing extra; clearUser alone broadcasts nothing.
     */
    public void broadcastUserCleared() {
        clearUser();
        LocalBroadcastManager.getInstance(DPApplication.instance()).sendBroadcast(new Intent("com.dianping.kmmhd.ACTION_UPDATE_USER"));
    }

    public void clearUser() {
        user = null;
    }

    public boolean hasUser() {
        return user != null;
    }

    /**
     * The JVM creates instance on first access to Holder, that is, on the first getInstance call.
     */
    private static class Holder {
        private static final CashUserManager instance = new CashUserManager();
    }


}
