/*
 * Fixed build constants for the debug package; enabled parses the literal "true" and so is always
 * true.
 */
package com.dianping.debug;

public final class DebugConfig {
    public static final String packageName = "com.dianping.debug";
    public static final String versionName = "";
    public static final String flavor = "";
    public static final int versionCode = -1;
    public static final String buildType = "debug";
    public static final boolean enabled = Boolean.parseBoolean("true");
}
