/*
 * Receives pass-through push broadcasts, stamps and records each message, and hands its url, title
 * and content to PushBroadcastDispatcher. Broadcasts with any other action are ignored.
 */
package com.dianping.kmmhd.lib.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushMessageRecorder;

import org.json.JSONException;
import org.json.JSONObject;

public class PassThrougnMessageReceiver extends BroadcastReceiver {
    private static final String pushSource = "3";
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(intent.getAction())){
            String message = intent.getStringExtra("message");
            handlePassThroughMessage(context, message);
        }
    }

    /**
     * The "message" extra must be a JSON object string. If parsing throws JSONException, the
     * message is neither recorded nor dispatched. pushSource is written into it under "y" before
     * recording. Missing url, title or content fields become empty strings through optString. The
     * raw string, without the added "y", is what gets dispatched.
     */
    private void handlePassThroughMessage(Context context, String message) {
        try {
            JSONObject inobj = new JSONObject(message);
            inobj.put("y", pushSource);
            PushMessageRecorder.getInstance(context).record(inobj);
            String pushUrl=inobj.optString("url");
            String pushTitle=inobj.optString("title");
            String pushContent=inobj.optString("content");
            PushBroadcastDispatcher.getInstance(context).dispatch(pushUrl, pushContent, pushTitle, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
