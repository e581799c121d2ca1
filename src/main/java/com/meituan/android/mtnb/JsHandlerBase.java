/*
 * Base for handlers that receive results and build the JSON text that goes back to the page.
 * onResult passes each result to the subclass's dispatch and swallows anything it throws. The
 * static encodeMessage picks the id key from the callback id and wraps string data in a Payload.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.jsbridge.JsResultReceiver;

import java.util.regex.Pattern;

public abstract class JsHandlerBase implements JsResultReceiver {
    protected WebViewBridge bridge;
    private static final String DIGITS_REGEX = "^\\d+$";
    /**
     * Static but compiled again by each constructor; until the first JsHandlerBase exists it is
     * null, the digit test is skipped and digit-only ids go out as handlerId.
     */
    private static Pattern digitPattern;

    public JsHandlerBase(WebViewBridge bridge) {
        this.bridge = bridge;
        digitPattern = Pattern.compile(DIGITS_REGEX);
    }

    /**
     * Returns o only when it is an instance of clazz, including instances of its subclasses.
     * Any other object gives null, and so does null.
     */
    public static <T> T cast(Object o, Class<T> clazz) {
        if (o == null || !clazz.isInstance(o)) {
            return null;
        }
        return (T) o;
    }

    public static String encodeMessage(JsMessage result) {
        // Without a callback id nothing can be answered, so the empty string is returned.
        if (result == null || TextUtils.isEmpty(result.getCallbackId())) {
            return "";
        }

        // For example "CB12" lowercases to "cb12" and "305" is all digits, so both give
        // callbackId, while "menu" gives handlerId.
        String id = result.getCallbackId();
        JsonObject object = new JsonObject();

        // ids starting with "cb" or made of digits are returned as callbackId, others as handlerId
        if (id.toLowerCase().startsWith("cb") || (digitPattern != null && digitPattern.matcher(id).matches())) {
            object.addProperty("callbackId", result.getCallbackId());
        } else {
            object.addProperty("handlerId", result.getCallbackId());
        }

        if (result.getData() instanceof String) {
            String rawData = (String) result.getData();
            Payload payload = new Payload();
            // Gson leaves out the null field, so data "ok" with status 0 becomes {"a":0,"c":"ok"},
            // stored as a string value rather than a nested object.
            if (result.getStatus() == 11) {
                payload.setType(1);
                payload.setCallbackId(rawData);
            } else {
                payload.setType(0);
                payload.setData(rawData);
            }
            object.addProperty("data", new Gson().toJson(payload));
        } else {
            // Other data is serialized directly; if Gson throws, the data key is simply absent.
            try {
                object.addProperty("data", new Gson().toJson(result.getData()));
            } catch (Exception e) {

            }
        }
        return object.toString();
    }

    @Override
    public void onResult(JsMessage result) {
        // Any Throwable from dispatch stops here, so the code that reports the result never sees
        // it.
        try {
            dispatch(result);
        } catch (Throwable t) {

        }
    }

    protected abstract void dispatch(JsMessage result);

    public static class Payload {
        // serialized keys as sent to the page
        @SerializedName("a")
        int type;
        @SerializedName("b")
        String callbackId;
        @SerializedName("c")
        String data;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public void setCallbackId(String callbackId) {
            this.callbackId = callbackId;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
