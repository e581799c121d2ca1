// Stand-in for the CAT monitor's domain setting: whether reports go to the dpid-keyed domain.
package com.dianping.monitor.config;

public class MonitorDomainConfig {

    private static volatile boolean useDpidDomain = true;

    public static void setUseDpidDomain(boolean use) {
        useDpidDomain = use;
    }

    public static boolean isUseDpidDomain() {
        return useDpidDomain;
    }
}
