/*
 * Build constants for the app: its application id, build type, flavor, version code and version
 * name, and a debug flag.
 */
package com.dianping.kmmhd;

public final class AppBuildConfig {

    public static final String applicationId = "com.dianping.kmmhd";
    public static final String buildType = "release";
    public static final String flavor = "huawei";
    public static final int versionCode = 130;
    public static final String versionName = "1.3.0";
    public static final boolean debug = false;
}
