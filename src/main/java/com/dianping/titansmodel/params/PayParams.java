/*
 * Reads a trade number and a pay token from JSON; readFromJson does not fill pay.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTPay;

import org.json.JSONObject;

public final class PayParams implements JsonModel {
    public String tradeNo;
    public String payToken;
    public TTPay pay;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The JSON keys are all lowercase, "tradeno" and "paytoken", so a camel-case "tradeNo"
            // in the input does not match and yields "".
            this.tradeNo = jsonObject.optString("tradeno");
            this.payToken = jsonObject.optString("paytoken");
        }
    }

    public PayParams() {
    }

    public PayParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
