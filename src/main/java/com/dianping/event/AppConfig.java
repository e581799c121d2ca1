package com.dianping.event;

/**
 * The app's settings from the config service that code reads directly.
 */
public class AppConfig {

    public static final AppConfig config = new AppConfig();

    /**
     * A JSON array of host suffixes that web pages may come from; empty for the built-in list.
     */
    public String trustedHosts;
}
