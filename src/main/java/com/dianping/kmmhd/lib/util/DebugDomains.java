package com.dianping.kmmhd.lib.util;

/**
 * Debug environment hosts the debug panels point the app at.
 */
public class DebugDomains {
    /**
     * The beta host of the app's remote config.
     */
    public static final String betaConfigDomain = "https://apie.beta.example/";
}
