package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the push service asks the app for (the app subclasses it and hands it to PushManager.init),
 * and the push service's own stored values.
 */
public class PushConfig {

    static final String PREFS_NAME = "dppush";

    private static PushConfig instance;
    private Context context;

    /**
     * The config given to PushManager.init, or a default one before that.
     */
    public static synchronized PushConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PushConfig();
        }
        if (instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    static synchronized void setInstance(Context context, PushConfig config) {
        config.context = context.getApplicationContext();
        instance = config;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean isDebug() {
        return false;
    }

    public String getDeviceId() {
        return "";
    }

    public String getClientId() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    public String getDefaultUrl() {
        return "";
    }

    public int getLargeIcon() {
        return 0;
    }

    public int getSmallIcon() {
        return 0;
    }

    public int getWhiteIcon() {
        return 0;
    }

    public int getNotificationColor() {
        return 0;
    }
}
