/*
 * Opens the url argument through an ACTION_VIEW intent, attaching the extra string when it is not
 * empty. It reports success, or a failure object, to JavaScript, and then finishes the host page
 * in both cases.
 */
package com.dianping.bridge.jsapi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlJsHandler extends com.dianping.titans.js.handlers.BaseJsHandler {

    @Override
    public void exec() {
        String url = jsBean().argsJson.optString("url");
        String extra = jsBean().argsJson.optString("extra");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (!TextUtils.isEmpty(extra))
            intent.putExtra("extra", extra);
        // Any exception from starting the intent becomes a fail status callback instead of
        // propagating, so finishPage below still runs.
        try {
            jsHost().startIntent(intent);
            jsCallback();
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", "fail");
                obj.put("errMsg", "Cannot find matched activity");
            } catch (JSONException ignored) {
            }
            jsCallback(obj);
        }
        jsHost().finishPage();
    }

}
