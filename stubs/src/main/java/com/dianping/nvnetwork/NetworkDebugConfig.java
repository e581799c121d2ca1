// Stand-in for NVNetwork's debug switches: a slow-network level and an added delay per request.
package com.dianping.nvnetwork;

public class NetworkDebugConfig {

    private static volatile int slowNetworkLevel;
    private static volatile int networkDelay;

    public static void setSlowNetworkLevel(int level) {
        slowNetworkLevel = level;
    }

    public static int getSlowNetworkLevel() {
        return slowNetworkLevel;
    }

    public static void setNetworkDelay(int delayMillis) {
        networkDelay = delayMillis;
    }

    public static int getNetworkDelay() {
        return networkDelay;
    }
}
