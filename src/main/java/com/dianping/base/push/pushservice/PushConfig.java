package com.dianping.base.push.pushservice;

import android.content.Context;

/**
 * What the app tells the push client: its name, ids, the page a notification opens and the
 * notification's icons and colour. The one given to PushManager.init is the app's config.
 */
public abstract class PushConfig {

    private static PushConfig instance;

    static void setInstance(PushConfig config) {
        instance = config;
    }

    public static PushConfig getInstance(Context context) {
        return instance;
    }

    /**
     * A value the push client keeps for the app.
     */
    public String getString(String key, String defaultValue) {
        return PushManager.prefs().getString(key, defaultValue);
    }

    public abstract boolean isDebug();

    public abstract String getDeviceId();

    public abstract String getClientId();

    public abstract String getAppName();

    public abstract String getDefaultUrl();

    public abstract int getLargeIcon();

    public abstract int getSmallIcon();

    public abstract int getWhiteIcon();

    public abstract int getNotificationColor();
}
