/*
 * Sends the app's identity to the page: "appVersion" from AppConfig and "bundleId" from the
 * package name. "appName" and "appScheme" are added only when the package name equals one of three
 * fixed values. For any other package these two keys are left out.
 */
package com.dianping.base.web.js;

import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;
import com.dianping.titans.js.handlers.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppInfoJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        try {
            JSONObject object = new JSONObject();
            String pkg = DPApplication.instance().getPackageName();
            if ("com.dianping.dppos".equals(pkg)){
                object.put("appName", "dpmer");
                object.put("appScheme", "dpmer");
            } else if ("com.dianping.iris".equals(pkg)) {
                object.put("appName", "dpiris");
                object.put("appScheme", "dpiris");
            } else if ("com.dianping.crm".equals(pkg)) {
                object.put("appName", "apollo");
                object.put("appScheme", "dpcrm");
            }

            object.put("appVersion", AppConfig.getVersionName());
            object.put("bundleId", pkg);
            jsCallback(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
