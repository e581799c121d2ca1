/*
 * Shows a toast with the page's "title", choosing between two toast helpers by the "timeout"
 * value.
 */
package com.dianping.base.web.js;

import android.app.Activity;
import android.text.TextUtils;

import com.dianping.helper.ToastUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;

public class ToastJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        // A missing "timeout" reads as 0.
        makeToast(jsBean().argsJson.optString("title"), jsBean().argsJson.optInt("timeout"));
    }

    private void makeToast(String title, int timer) {
        // An empty or missing title shows nothing and sends no callback.
        if(!TextUtils.isEmpty(title)) {
            // A timeout above 2000 uses showActivityToast. A timeout of 2000 or less, including a
            // missing one, uses showActivityToastLong.
            if(timer > 2000) {
                // The cast assumes the host's context is an Activity; any other context throws
                // ClassCastException.
                ToastUtils.showActivityToast((Activity)jsHost().getContext(), title);
            } else {
                ToastUtils.showActivityToastLong((Activity)jsHost().getContext(), title);
            }
            jsCallback();
        }
    }
}
