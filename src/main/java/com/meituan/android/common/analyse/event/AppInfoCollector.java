/*
 * Adds two fields to every outgoing payload map: "appnm", taken from the APP_NAME entry in the
 * manifest meta-data, and "app", the package's version name. Each lookup catches any exception and
 * falls back to an empty string, so onPayload always writes both keys.
 */
package com.meituan.android.common.analyse.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.common.analyse.callback.PayloadCallback;

import java.util.Map;

public class AppInfoCollector implements PayloadCallback {

    public final Context context;

    public AppInfoCollector(Context context) {
        this.context = context;
    }

    @Override
    public void onPayload(Map<String, Object> param) {
        param.put("appnm", getAppName());
        param.put("app", getVersionName());
    }

    protected String getAppName() {
        String appName = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
            context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data block, metaData is null; the resulting exception is
            // caught and "" is returned.
            appName = appInfo.metaData.getString("APP_NAME");
        } catch (Exception ex) {

        }
        return appName;
    }

    /**
     * An unknown package or a null package manager ends in the catch block, which also yields "".
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo terminalPackageInfo = context.getPackageManager().getPackageInfo(
            context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = terminalPackageInfo.versionName;
        } catch (Exception ex) {
        }
        return versionName;
    }
}
