/*
 * Acts on a message only after SmsHandler has parsed the recipients and text and set status 10. It
 * opens the messaging app through an smsto intent and always sends one response back through the
 * bridge.
 */
package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * Opens the messaging app with the recipients and text filled in, and tells the page.
 */
public class SendSmsHandler extends JsHandlerBase {
    public SendSmsHandler(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage request) {
        if (request == null || request.getStatus() != 10)
            return;
        SmsHandler.SmsData smsData = cast(request.getData(), SmsHandler.SmsData.class);
        Activity activity = bridge.getActivity();
        JsResponse response = new JsResponse();
        // Missing data, a null recipient list or no activity gives code 1, and no intent is
        // started.
        if (smsData == null || smsData.recipients == null || activity == null) {
            response.code = 1;
            response.message = "invalid sms data";
        } else {
            // Recipients are joined with semicolons, e.g. ["a", "b"] gives "smsto:a;b"; an empty
            // list gives "smsto:" with no recipient.
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + TextUtils.join(";", smsData.recipients)));
            intent.putExtra("sms_body", smsData.content);
            activity.startActivity(intent);
            response.code = 0;
            // "ok" means the messaging app was opened, not that a message was sent.
            response.message = "ok";
        }
        request.setData(response);
        bridge.sendMessage(encodeMessage(request));
    }
}
