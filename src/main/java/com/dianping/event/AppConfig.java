package com.dianping.event;

/**
 * App-wide limits: MAX_SHARE_WIDTH by MAX_SHARE_HEIGHT is the largest size a picture is shared
 * in. config holds the app's settings that code reads directly.
 */
public class AppConfig {
    public static final int MAX_SHARE_WIDTH = 1024;
    public static final int MAX_SHARE_HEIGHT = 1024;

    public static final AppConfig config = new AppConfig();

    /**
     * A JSON array of host suffixes that web pages may come from; empty for the built-in list.
     */
    public String trustedHosts;
}
