/*
 * Build constants exposed as static fields; nothing in the program computes or changes them at run
 * time.
 */
package com.dianping.kmmhd.babel;

public final class BabelConfig {
  public static final String packageName = "com.dianping.kmmhd.babel";
  public static final String env = "debug";
  public static final String flavor = "";
  public static final int versionCode = 130;
  public static final String versionName = "1.3.0";
  /**
   * parseBoolean yields true here; any text other than a case-insensitive "true" would yield
   * false.
   */
  public static final boolean debugEnabled = Boolean.parseBoolean("true");
}
