package com.dianping.kmmhd.lib.env;

import com.dianping.app.AppConfig;

/**
 * The user agent the app's requests carry.
 */
public class UserAgentHelper {

    public static String getUserAgent() {
        return AppConfig.userAgent();
    }
}
