/*
 * Base for bridge handlers. The bridge sets the host and the parsed call before running exec.
 * Subclasses read the call through jsBean and answer through jsCallback, which builds the callback
 * script and runs it on the main thread. An error answer is a JSON object with status "fail",
 * errorCode and errorMsg. The activity result, permission result and destroy hooks do nothing
 * unless overridden.
 */
package com.dianping.titans.js.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsBridge;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bridge handlers: the call's arguments are in jsBean().argsJson, the page is
 * answered through the jsCallback methods, which may be called from any thread.
 */
public abstract class BaseJsHandler implements JsHandler {

    private JsHost jsHost;
    private JsBean jsBean;

    @Override
    public void setJsHost(JsHost jsHost) {
        this.jsHost = jsHost;
    }

    @Override
    public void setJsBean(JsBean jsBean) {
        this.jsBean = jsBean;
    }

    public JsHost jsHost() {
        return jsHost;
    }

    @Override
    public JsBean jsBean() {
        return jsBean;
    }

    public Context getContext() {
        return jsHost == null ? null : jsHost.getContext();
    }

    /**
     * False makes the bridge answer the call as not supported without running exec.
     */
    public boolean isApiSupported() {
        return true;
    }

    protected String getApiVersion() {
        return "1.0.0";
    }

    /**
     * False when there is no context, as for a handler without a host.
     */
    protected boolean isPermissionGranted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    /**
     * Returns without answering when the host or the call is not set. On the main thread the
     * script runs at once; from any other thread it is posted to the main looper, so the answer
     * arrives later, in posting order.
     */
    public void jsCallback(final JSONObject result) {
        if (jsHost == null || jsBean == null) {
            return;
        }
        final String script = JsBridge.callbackScript(jsBean.callbackId, result);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            jsHost.evaluateScript(script);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jsHost.evaluateScript(script);
                }
            });
        }
    }

    /**
     * -1 is the error code for failures that carry only a message.
     */
    public void jsCallbackErrorMsg(String errorMsg) {
        jsCallbackError(-1, errorMsg);
    }

    public void jsCallbackError(int errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "fail");
            result.put("errorCode", errorCode);
            result.put("errorMsg", errorMsg);
        } catch (JSONException e) {
        }
        // Error answers take the same path, so the same threading rules hold for them.
        jsCallback(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onDestroy() {
    }
}
