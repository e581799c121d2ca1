/*
 * Handles setBouncesEnabled by reading an integer enabled flag from the args. The flag goes to the
 * activity if it implements ViewStyleListener, otherwise to the bridge's business module.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.app.Activity;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BaseResult;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

/**
 * setBouncesEnabled.
 */
public class BouncesRequest extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        BaseResult result = new BaseResult();

        // Args like {"enabled":1} give enabled 1; when the key is missing, the int stays 0.
        BouncesData bouncesData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), BouncesData.class);
        if (bouncesData != null) {
            final WebViewBridge bridge = getBridge();

            if (bridge != null) {
                Activity activity = bridge.getActivity();
                if (activity != null && activity instanceof ViewStyleListener) {
                    ((ViewStyleListener) activity).onBouncesEnableChanged(bouncesData.enabled);
                } else {
                    ViewStyleListener viewStyleListener = bridge.getBusinessModule();
                    if (viewStyleListener != null) {
                        viewStyleListener.onBouncesEnableChanged(bouncesData.enabled);
                    }
                }
            }
            // Success only means the args parsed; it is reported even when no listener was found.
            result.message = "success";
        } else {
            result.message = "failed";
        }
        // Status 10 and code 0 are set on both branches, so only the message tells them apart.
        request.setStatus(10);
        result.code = 0;
        return result;
    }

    class BouncesData {

        int enabled;
    }
}
