/*
 * Registers go, whose handler reads tradeNo from the page's arguments and hands it to
 * PayService.pay. The call returns "paying..." with status 12 at once. The pay callback later
 * posts a new status-10 message through postResult, which supplies the original callback id, with
 * code 0 when paid, otherwise 1, and the service's message.
 */
package com.meituan.android.mtnb.pay;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.ModuleBase;
import com.meituan.android.mtnb.WebViewJsHandler;
import com.meituan.android.pay.PayService;

/**
 * The pay module: go pays the page's order and answers code 0 when it is paid.
 */
public class PayModule extends ModuleBase {
    public PayModule() throws Exception {
    }

    @Override
    protected String getName() {
        return "pay";
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("go", PayGoRequest.class);
    }

    public static class PayGoRequest extends WebViewJsHandler {
        @Override
        protected Object handle(JsMessage msg) {
            PayData payData = null;
            try {
                // Malformed arguments are swallowed and treated like a missing tradeNo.
                payData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), PayData.class);
            } catch (Exception e) {
            }
            // A missing or empty tradeNo answers code 1 at once and never reaches the pay service.
            if (payData == null || TextUtils.isEmpty(payData.tradeNo)) {
                JsResponse result = new JsResponse();
                result.code = 1;
                result.message = "tradeNo null";
                msg.setStatus(10);
                return result;
            }
            PayService.pay(payData.tradeNo, new PayService.Callback() {
                @Override
                public void onResult(boolean paid, String message) {
                    JsMessage response = new JsMessage();
                    JsResponse result = new JsResponse();
                    result.code = paid ? 0 : 1;
                    result.message = message;
                    response.setStatus(10);
                    postResult(response, result);
                }
            });
            msg.setStatus(12);
            return "paying...";
        }
    }

    static class PayData {
        String tradeNo;
    }
}
