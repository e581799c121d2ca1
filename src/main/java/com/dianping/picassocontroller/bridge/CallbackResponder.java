/*
 * Delivers a status of "success", "fail" or "action" together with a JSON payload to the JS
 * callback named by a view key and callback id. The public methods all funnel into notifyStatus,
 * which finds the host for the view key and calls invokeCallback directly when already on the JS
 * engine thread, or posts the call to that engine's handler otherwise. If no host is registered
 * for the key, nothing is delivered.
 */
package com.dianping.picassocontroller.bridge;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassocontroller.vc.HostRegistry;
import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONObject;

/**
 * JS callback handling.
 * <p>
 * Reports success, fail or action to the js side callback method associated with the callback id,
 * and passes extra as params:<br/><br/>
 * {@code
 * callbackResponder.onSuccess(extra);<br/>
 * }
 */

public class CallbackResponder {
    private final String viewKey;
    private final String callbackId;

    public CallbackResponder(String viewKey, String callbackId) {
        this.viewKey = viewKey;
        this.callbackId = callbackId;
    }

    public void onSuccess(JSONObject extra) {
        notifyStatus(extra, "success");
    }

    public void onFail(JSONObject extra) {
        notifyStatus(extra, "fail");
    }

    public void onAction(JSONObject extra) {
        notifyStatus(extra, "action");
    }

    private void notifyStatus(final JSONObject extra, final String status) {
        // A null extra becomes an empty object, so the JS side always receives an args object.
        final JSONObject result = extra == null ? new JSONObject() : extra;

        final PicassoHost picassoHost = HostRegistry.getHost(viewKey);
        if (picassoHost != null) {
            // The callback must run on the JS engine thread, so off-thread calls are queued on the
            // engine handler instead of invoked inline.
            if (JsEngine.getInstance(picassoHost.getContext()).isJsThread()) {
                invokeCallback(new JSONBuilder().put("status", status).toJSONObject(), result);
            } else {
                JsEngine.getInstance(picassoHost.getContext()).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        invokeCallback(new JSONBuilder().put("status", status).toJSONObject(), result);
                    }
                });
            }
        }
    }

    private void invokeCallback(JSONObject status, JSONObject args) {
        // The host is looked up again at call time, so a posted task that runs after the host has
        // left the registry sends nothing.
        final PicassoHost picassoHost = HostRegistry.getHost(viewKey);
        if (picassoHost != null) {
            picassoHost.callback(callbackId, status, args);
        }
    }

    public String getCallbackId() {
        return callbackId;
    }
}
