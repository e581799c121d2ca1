/*
 * Forwards a feedback action from JS to FeedbackHelper on the UI thread, converting the JS
 * argument object into typed inputs and reporting success once sendFeedback returns.
 */
package com.dianping.picassomodule.module;

import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.soldedor.ad.feedback.FeedbackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@JsModule(name = "moduleMidasFeedback", stateless = true)
public class PMMidasFeedbackModule {

    @JsMethod
    public void feedback(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {

        ((PicassoViewController)host).postOnUIThread(new Runnable(){
            @Override
            public void run() {
                // A missing act defaults to 0 and a missing feedback to an empty string.
                int act = jsonObject.optInt("act");
                String feedback = jsonObject.optString("feedback");

                // thirdURLs becomes a list in array order; a missing array gives an empty list,
                // not null.
                JSONArray thirdUrls = jsonObject.optJSONArray("thirdURLs");
                List<String> thirdUrlList =  new ArrayList<>();
                if (thirdUrls != null) {
                    for (int i = 0; i < thirdUrls.length(); i ++) {
                        thirdUrlList.add(thirdUrls.optString(i));
                    }
                }

                // extra stays null unless it is a JSON object, which Gson maps to string keys and
                // string values.
                Map<String,String> extra = null;
                if (jsonObject.optJSONObject("extra") != null) {
                    extra = new com.google.gson.Gson().fromJson(jsonObject.optJSONObject("extra").toString(),
                            new com.google.gson.reflect.TypeToken<Map<String,String>>() {
                            }.getType());
                }

                FeedbackHelper feedbackHelper = new FeedbackHelper(host.getContext());
                feedbackHelper.sendFeedback(feedback, act, thirdUrlList, extra);

                // Success carries an empty object and reflects only that sendFeedback returned,
                // not any result it produced.
                callback.onSuccess(new JSONObject());
            }
        });
    }
}
