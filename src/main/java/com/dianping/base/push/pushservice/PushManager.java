package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The push client. init keeps the app's config and ids; start registers the device, keeps its token
 * and tells the app with the RECEIVE_TOKEN broadcast. The push server is not reached from here: the
 * registration makes the token on the device.
 */
public class PushManager {

    public static final String ACTION_RECEIVE_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";

    private static Context appContext;
    private static int appId;
    private static PushManager instance;

    public static void init(Context context, PushConfig config, String appKey, int id) {
        appContext = context.getApplicationContext();
        appId = id;
        PushConfig.setInstance(config);
        prefs().edit().putString("appKey", appKey).putInt("appId", id).apply();
    }

    static SharedPreferences prefs() {
        return appContext.getSharedPreferences("com.dianping.dpmtpush", Context.MODE_PRIVATE);
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * The ids of the phone maker's push channel.
     */
    public static void setAppIdAndKey(String id, String key) {
        prefs().edit().putString("vendorAppId", id).putString("vendorAppKey", key).apply();
    }

    public static void setSecondaryAppIdAndKey(String id, String key) {
        prefs().edit().putString("secondaryAppId", id).putString("secondaryAppKey", key).apply();
    }

    public static void setBetaEnvironment(Context context, boolean beta) {
        prefs().edit().putBoolean("beta", beta).apply();
    }

    public static void start(Context context) {
        String token = getToken(context);
        getInstance(context).updateToken(0, TextUtils.isEmpty(token) ? appId + "-" + UUID.randomUUID() : token);
    }

    public static String getToken(Context context) {
        return prefs().getString("token", "");
    }

    /**
     * Keeps the token a channel gave and tells the app.
     */
    public void updateToken(int channel, String token) {
        prefs().edit().putString("token", token).putInt("channel", channel).commit();
        appContext.sendBroadcast(new Intent(ACTION_RECEIVE_TOKEN).setPackage(appContext.getPackageName()));
    }
}
