/*
 * Fixed build settings held as compile-time constants; nothing here is computed at runtime, and
 * VERSION_CODE is -1.
 */
package com.dianping.eunomia;

public final class EunomiaConfig {
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "dp";
    public static final String DEFAULT_TAG = "";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.dianping.eunomia";
    public static final int VERSION_CODE = -1;
}
