// Stand-in for NVNetwork's debug connection settings: the forced channel (2 online, 3 test) and an HTTP proxy the requests go through.
package com.dianping.nvnetwork;

public class DebugNetworkConfig {

    private static volatile int forceTunnel;
    private static volatile String proxyIp;
    private static volatile int proxyPort;

    public static void setForceTunnel(int tunnel) {
        forceTunnel = tunnel;
    }

    public static int getForceTunnel() {
        return forceTunnel;
    }

    /**
     * An empty or null host turns the proxy off.
     */
    public static void setProxy(String ip, int port) {
        proxyIp = ip;
        proxyPort = port;
    }

    public static String getProxyIp() {
        return proxyIp;
    }

    public static int getProxyPort() {
        return proxyPort;
    }
}
