package com.dianping.base.push.pushservice;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last messages the app received, newest last.
 */
public class PushMessageRecorder {

    private static final int MAX_MESSAGES = 50;
    private static PushMessageRecorder instance;

    public static synchronized PushMessageRecorder getInstance(Context context) {
        if (instance == null) {
            PushManager.getInstance(context);
            instance = new PushMessageRecorder();
        }
        return instance;
    }

    public synchronized void record(JSONObject message) {
        JSONArray messages;
        try {
            messages = new JSONArray(PushManager.prefs().getString("messages", "[]"));
        } catch (JSONException e) {
            messages = new JSONArray();
        }
        messages.put(message);
        while (messages.length() > MAX_MESSAGES) {
            messages.remove(0);
        }
        PushManager.prefs().edit().putString("messages", messages.toString()).apply();
    }
}
