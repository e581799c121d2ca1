package com.meituan.android.common.unionid.oneid;

/**
 * Points the OneID scheduler's own server setting at a test server.
 */
public class OneIdServers {

    public static void setServerUrl(String url) {
        OneIdScheduler.setServerUrl(url);
    }
}
