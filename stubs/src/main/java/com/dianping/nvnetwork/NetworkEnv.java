// Stand-in for NVNetwork's global setup: app ids, version, union id source, network kind, monitor and the tunnel switches.
package com.dianping.nvnetwork;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
    private static NetworkMonitor monitor;

    public static void init(Context ctx, int app, int monitorApp, String version, UnionIdProvider provider) {
        context = ctx.getApplicationContext();
        appId = app;
        monitorAppId = monitorApp;
        appVersion = version;
        unionIdProvider = provider;
        monitor = new NetworkMonitor(context, monitorApp);
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(NetworkConfig.getInstance());
        }
    }

    /**
     * 10000 without a connection, 10001 on Wi-Fi, 10002 on a mobile network.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 10000;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 10001 : 10002;
    }

    /**
     * The CAT monitor the network reports to, null before init.
     */
    public static NetworkMonitor getMonitorService() {
        return monitor;
    }

    public static NetworkMonitor monitor() {
        return monitor;
    }

    public static boolean isDebug() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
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
