/*
 * Subclasses give a key and a way to read one value from an application context. handle builds a
 * JSON object: code 0, message ok and that key set to the value read, or code 1 with no key when
 * the bridge or its activity is missing.
 */
package com.meituan.android.mtnb;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.meituan.android.jsbridge.JsMessage;

/**
 * A call answered with one value read on the page's device: {code, message, key: value}.
 */
public abstract class DeviceValueHandler extends WebViewJsHandler {
    protected abstract String getKey();

    protected abstract String readValue(Context context);

    @Override
    protected Object handle(JsMessage msg) {
        JsonObject result = new JsonObject();
        Activity activity = getBridge() == null ? null : getBridge().getActivity();
        if (activity != null) {
            result.addProperty("code", 0);
            result.addProperty("message", "ok");
            // The application context, not the activity, is what readValue receives, and it is
            // only called once an activity exists.
            result.addProperty(getKey(), readValue(activity.getApplicationContext()));
        } else {
            result.addProperty("code", 1);
            result.addProperty("message", "activity null");
        }
        msg.setStatus(10);
        return result;
    }
}
