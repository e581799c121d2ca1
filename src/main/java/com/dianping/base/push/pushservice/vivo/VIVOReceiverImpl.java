/*
 * Handles callbacks from the vivo push SDK. A clicked notification opens the activity in this app
 * that matches the message's skip-content URI. A received registration id is compared with the one
 * stored under "vivoPushId" in PushConfig, and it is sent through PushManager.updateToken only
 * when it differs. handleRegId and getLocalRegId are static, so they can be called without a
 * receiver instance.
 */
package com.dianping.base.push.pushservice.vivo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VIVOReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = VIVOReceiverImpl.class.getSimpleName();

    private void logWithTimestamp(String log) {
        Log.d(TAG, "updateContent");
        // The time is formatted as hours, minutes and seconds joined by hyphens, for example
        // "14-05-09".
        String currentDateTimeString = new SimpleDateFormat("HH-mm-ss", Locale.CHINA).format(new Date());
        String logString = "" + currentDateTimeString + ": " + log;
        Log.i(TAG, "updateContent : " + logString);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        String customContent = message.getSkipContent();
        String msg = "通知点击 msgId " + message.getMsgId() + " ;customContent=" + customContent;
        Log.d(TAG, msg);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Limiting the intent to this package means only this app's activities can resolve the
        // URI, not another app's handler for the same scheme.
        intent.setPackage(context.getPackageName());
        // The skip content is parsed as a URI, and its scheme and path decide which of this app's
        // activities opens.
        Uri uri = Uri.parse(customContent);
        intent.setData(uri);
        // a receiver's context has no task of its own
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        handleRegId(context, regId);
    }

    public static void handleRegId(Context context, String regId) {
        Log.i(TAG, "REGISTER SUCCESS");
        if (TextUtils.isEmpty(regId)) {
            Log.i(TAG, "regId is null, return");
        } else {
            Log.i(TAG, "regId is " + regId);
            // Comparing with the stored id skips the upload when the id is unchanged.
            if (getLocalRegId(context).equals(regId)) {
                Log.i(TAG, "regId == local regId");
            } else {
                // Any exception from the token update is logged and swallowed, so the SDK callback
                // returns normally.
                try {
                    PushManager.getInstance(context).updateToken(9, regId);
                } catch (Exception e) {
                    Log.e(TAG, "updateToken failed", e);
                }
            }
        }
    }

    public static String getLocalRegId(Context context) {
        String pushId = null;
        try {
            // The default "" is returned when the key is absent; if reading the config throws,
            // null is returned instead.
            pushId = PushConfig.getInstance(context).getString("vivoPushId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushId;
    }
}
