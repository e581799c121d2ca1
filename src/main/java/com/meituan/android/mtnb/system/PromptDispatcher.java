/*
 * Second stage of the page's prompt call: it acts on a message only after PromptHandler has parsed
 * the arguments and set status 10. The listener is the activity when it implements PromptListener,
 * else the bridge's system info. The listener gets the prompt data with an OK and a cancel
 * listener, and a click on either sends one response back through the bridge.
 */
package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * Shows the prompt through the activity, or else the bridge's prompt listener, and answers the
 * page with the text entered, or with "cancel".
 */
public class PromptDispatcher extends JsHandlerBase {
    public PromptDispatcher(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(final JsMessage request) {
        // Messages with any other status are ignored and get no reply.
        if (request == null || request.getStatus() != 10)
            return;
        PromptData inputPromptData = cast(request.getData(), PromptData.class);
        Activity activity = bridge.getActivity();
        final PromptListener listener = activity instanceof PromptListener
                ? (PromptListener) activity : bridge.getSystemInfo();
        // With no listener the page gets no reply at all.
        if (listener != null) {
            listener.onPrompt(inputPromptData, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK reads the entered text from the listener at click time; if that text is
                    // null the page is told "cancel".
                    sendResult(listener.onGetPromptMessage(), request);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(null, request);
                }
            });
        }
    }

    private void sendResult(String text, JsMessage request) {
        PromptResponse response = new PromptResponse();
        response.code = 0;
        // Only null counts as cancel; an empty entered string is still reported as "ok" with empty
        // text.
        response.message = text != null ? "ok" : "cancel";
        response.text = text;
        request.setData(response);
        bridge.sendMessage(encodeMessage(request));
    }

    class PromptResponse extends JsResponse {
        String text;
    }
}
