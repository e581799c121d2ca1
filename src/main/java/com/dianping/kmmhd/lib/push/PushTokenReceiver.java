/*
 * Reacts to the push token broadcast by asking PushTokenHelper to report the token; any other
 * action is ignored.
 */
package com.dianping.kmmhd.lib.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushTokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(intent.getAction())){
            PushTokenHelper.reportPushToken();
        }
    }
}
