/*
 * Tells js whether a package is installed by asking the PackageManager for its info. The reply
 * carries installed in data, code 0 when installed and 1 otherwise, message ok, and status 10.
 */
package com.meituan.android.mtnb.system;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public class InstalledAppHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        InstalledAppRequest installedAppRequest = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), InstalledAppRequest.class);
        InstalledResponse response = new InstalledResponse();
        InstalledResult installedResult = new InstalledResult();

        // A missing request or an empty package name skips the lookup, so installed stays false
        // and the code becomes 1.
        if (installedAppRequest != null && !TextUtils.isEmpty(installedAppRequest.getPackageName())) {
            installedResult.installed = isAppInstalled(installedAppRequest.getPackageName());
        }

        response.code = installedResult.installed ? 0 : 1;
        response.message = "ok";
        response.data = installedResult;

        request.setStatus(10);

        return response;
    }

    /**
     * A null bridge or activity counts as not installed. getPackageInfo throws
     * NameNotFoundException for an unknown package; the exception is printed and the result is
     * also false.
     */
    private boolean isAppInstalled(String packageName) {
        JsBridge jsBridge = getBridge();
        if (jsBridge == null || jsBridge.getActivity() == null)
            return false;
        PackageManager pm = jsBridge.getActivity().getPackageManager();
        boolean installed = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }

    private class InstalledResponse {
        String message;
        int code;
        InstalledResult data;
    }

    private class InstalledResult {
        boolean installed;
    }

    static class InstalledAppRequest {
        private String name;
        /**
         * Maps the json key package onto packageName, because package is a Java keyword and cannot
         * be a field name; for example {"package":"a.b"} sets packageName to a.b.
         */
        @SerializedName("package")
        private String packageName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
