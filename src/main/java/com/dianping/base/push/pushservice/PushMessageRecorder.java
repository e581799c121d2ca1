/*
 * Keeps a rolling list of at most MAX_MESSAGES push messages as one JSON array string in the push
 * service's preferences. record reads and then rewrites the whole array under the same lock.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the latest push messages received, newest last.
 */
public class PushMessageRecorder {

    private static final String KEY_MESSAGES = "messages";
    private static final int MAX_MESSAGES = 20;

    private static PushMessageRecorder instance;
    private final Context context;

    private PushMessageRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushMessageRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageRecorder(context);
        }
        return instance;
    }

    public synchronized void record(JSONObject message) throws JSONException {
        JSONArray kept = getMessages();
        JSONArray messages = new JSONArray();
        // Copies only the newest MAX_MESSAGES - 1 kept messages to leave room for the new one.
        // With 20 kept, the copy starts at index 1, so 19 old messages plus the new one make 20.
        for (int i = Math.max(0, kept.length() - MAX_MESSAGES + 1); i < kept.length(); i++) {
            messages.put(kept.get(i));
        }
        messages.put(message);
        PushConfig.getInstance(context).putString(KEY_MESSAGES, messages.toString());
    }

    public synchronized JSONArray getMessages() throws JSONException {
        // "[]" stands for nothing stored yet, giving an empty array.
        return new JSONArray(PushConfig.getInstance(context).getString(KEY_MESSAGES, "[]"));
    }
}
