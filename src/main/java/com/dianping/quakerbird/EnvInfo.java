/*
 * Collects device and app details into a shared instance that encode turns into JSON. The private
 * constructor reads screen density, package name, version name and a QB_VERSION metadata string
 * from a Context. Callers set appId, debug and channel afterwards, and encode reads the fields at
 * call time, so later changes appear in the next encoding.
 */
package com.dianping.quakerbird;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.model.Encoding;
import com.dianping.jscore.model.JSONBuilder;

import org.json.JSONObject;

public class EnvInfo implements Encoding {
    /**
     * Set by the constructor to the given context's application context.
     */
    public static Context appContext;

    private static EnvInfo instance = null;

    public String platform;
    private String deviceModel = Build.MODEL;
    private String osVersion = Build.VERSION.RELEASE;
    private String deviceBrand = Build.BRAND;
    public String appName;
    public String appVersion;
    public boolean debug;
    /**
     * Display density, which stays 1 when there is no context or the display metrics are
     * unavailable.
     */
    private float scale = 1;
    /**
     * Stays -1 until a caller such as QBService.init sets it.
     */
    public int appId = -1;
    public String channel;
    public String qbVersion;

    private EnvInfo(Context appContext) {
        if (appContext != null) {
            EnvInfo.appContext = appContext.getApplicationContext();
            Resources resources = appContext.getResources();
            if (resources != null && resources.getDisplayMetrics() != null) {
                this.scale = resources.getDisplayMetrics().density;
            }
            platform = "Android";

            // A failure here is printed and leaves later fields unset. For example, a null
            // metaData bundle throws after appName and appVersion are already filled, so only
            // qbVersion stays null.
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                appName = packageInfo.packageName;
                appVersion = packageInfo.versionName;
                qbVersion = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("QB_VERSION");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String[] getFunctionNames() {
        // No functions are exposed to JavaScript, so only encode carries data.
        return new String[0];
    }

    @Override
    public JavaScriptInterface[] getFunctions() {
        return new JavaScriptInterface[0];
    }

    @Override
    public JSONObject encode() {
        // debug is written under the key isDebug, and the other keys match the field names.
        return new JSONBuilder().//
                put("scale", scale).//
                put("platform", platform).//
                put("osVersion", osVersion).//
                put("qbVersion", qbVersion).//
                put("deviceModel", deviceModel).//
                put("deviceBrand", deviceBrand).//
                put("appName", appName).//
                put("appVersion", appVersion).//
                put("isDebug", debug).//
                put("appId", appId).//
                toJSONObject();
    }

    /**
     * For example, getInstance(null) before any context-based call returns a fresh instance with
     * default fields. A later getInstance(ctx) still builds and caches a real one.
     */
    public static EnvInfo getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // without a context the instance is not cached
        if (context == null) {
            return new EnvInfo(null);
        }
        instance = new EnvInfo(context);
        return instance;
    }
}
