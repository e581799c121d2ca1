package com.dianping.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BroadcastHelper {

    /**
     * Sends the action to the receivers of this app's package, with the extras when given.
     */
    public static void sendBroadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
