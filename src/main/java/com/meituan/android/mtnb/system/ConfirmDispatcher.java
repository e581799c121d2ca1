/*
 * Shows a js confirm dialog through a host ConfirmListener once the message has status 10. The
 * listener gets one click listener for ok and one for cancel, and each answers js through
 * sendResult.
 */
package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class ConfirmDispatcher extends JsHandlerBase {
    public ConfirmDispatcher(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(final JsMessage request) {
        if (request == null || request.getStatus() != 10)
            return;
        ConfirmData inputConfirmData = cast(request.getData(), ConfirmData.class);
        Activity activity = bridge.getActivity();
        // An activity implementing ConfirmListener is used even when the data did not parse, so it
        // may get null data. Otherwise the listener from bridge.getNetworkInfo is used; with
        // neither, nothing is shown and js gets no answer.
        if (activity != null && activity instanceof ConfirmListener) {
            ((ConfirmListener) activity).onConfirm(inputConfirmData, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(true, request);
                }}, new DialogInterface.OnClickListener() {
            @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(false, request);
                }
            });
        } else {
            ConfirmListener listener = bridge.getNetworkInfo();
            if (listener != null) {
                listener.onConfirm(inputConfirmData, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(true, request);
                    }}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(false, request);
                    }
                });
            }
        }
    }

    /**
     * Replaces the request's data with the response and sends it back on the same message. Code is
     * 0 for both buttons, so only message and confirmed differ: cancel gives message cancel and
     * confirmed false.
     */
    private void sendResult(boolean value, JsMessage request) {
        ConfirmResponse response = new ConfirmResponse();
        response.code = 0;
        response.message = value ? "ok" : "cancel";

        ConfirmResult result = new ConfirmResult();
        result.confirmed = value;

        response.data = result;

        request.setData(response);

        String callbackString = encodeMessage(request);
        bridge.sendMessage(callbackString);
    }

    class ConfirmResult {
        boolean confirmed;
    }

    class ConfirmResponse {
        int code;
        String message;
        ConfirmResult data;
    }
}
