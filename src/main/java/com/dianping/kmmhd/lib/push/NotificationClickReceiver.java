/*
 * Broadcast receiver that takes the Intent wrapped under the "realIntent" extra of a received
 * broadcast and checks whether one was supplied.
 */
package com.dianping.kmmhd.lib.push;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationClickReceiver extends BroadcastReceiver {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if(null != realIntent){
        }
    }
}
