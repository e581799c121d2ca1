/*
 * Shows a js alert through a host-supplied AlertListener once the message has reached status 10,
 * and answers js when a button is clicked.
 */
package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.WebViewBridge;

public class AlertDispatcher extends JsHandlerBase {

    public AlertDispatcher(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(final JsMessage request) {
        if (request == null || request.getStatus() != 10)
            return;
        AlertData inputAlertData = cast(request.getData(), AlertData.class);
        Activity activity = bridge.getActivity();
        // The activity is preferred only when it implements AlertListener and the data parsed;
        // otherwise the listener from bridge.getDeviceInfo is used, and that listener can receive
        // null data.
        if (inputAlertData != null && activity != null && activity instanceof AlertListener) {
            ((AlertListener) activity).onAlert(inputAlertData, new AlertClickListener(request));
        } else {
            AlertListener listener = bridge.getDeviceInfo();
            if (listener != null) {
                listener.onAlert(inputAlertData, new AlertClickListener(request));
            }
        }
    }

    /**
     * Reuses the original request so the reply goes out on the same message. Which button was
     * pressed is ignored, and the data is always code 0 with message ok.
     */
    class AlertClickListener implements DialogInterface.OnClickListener {
        final JsMessage request;

        AlertClickListener(JsMessage request) {
            this.request = request;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            JsResponse callbackData = new JsResponse();
            callbackData.code = 0;
            callbackData.message = "ok";
            request.setData(callbackData);
            String callbackString = JsHandlerBase.encodeMessage(request);
            bridge.sendMessage(callbackString);
        }
    }
}
