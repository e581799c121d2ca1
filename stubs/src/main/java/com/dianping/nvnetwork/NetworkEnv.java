// Stand-in for NVNetwork's global setup: app ids, version, union id source and the tunnel switches (the tunnel itself is not rebuilt: requests go through OkHttp).
package com.dianping.nvnetwork;

import android.content.Context;

public class NetworkEnv {

    public interface UnionIdProvider {
        String unionid();
    }

    private static Context context;
    private static int appId;
    private static int monitorAppId;
    private static String appVersion;
    private static UnionIdProvider unionIdProvider;
    private static boolean tunnelEnabled;
    private static boolean idleEnabled;
    private static int forceTunnel;

    public static void init(Context ctx, int app, int monitorApp, String version, UnionIdProvider provider) {
        context = ctx.getApplicationContext();
        appId = app;
        monitorAppId = monitorApp;
        appVersion = version;
        unionIdProvider = provider;
    }

    public static Context getContext() {
        return context;
    }

    public static int appId() {
        return appId;
    }

    public static int monitorAppId() {
        return monitorAppId;
    }

    public static String appVersion() {
        return appVersion;
    }

    public static String unionId() {
        return unionIdProvider == null ? null : unionIdProvider.unionid();
    }

    public static void setTunnelEnabled(boolean enabled) {
        tunnelEnabled = enabled;
    }

    public static boolean isTunnelEnabled() {
        return tunnelEnabled;
    }

    public static void setIdleEnabled(boolean enabled) {
        idleEnabled = enabled;
    }

    public static boolean isIdleEnabled() {
        return idleEnabled;
    }

    public static void setForceTunnel(int mode) {
        forceTunnel = mode;
    }

    public static int getForceTunnel() {
        return forceTunnel;
    }
}
