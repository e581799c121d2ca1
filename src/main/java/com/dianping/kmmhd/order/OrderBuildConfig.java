/*
 * Build constants for the order module: a debug build, version code 130, version name "1.3.0" and
 * DEBUG true.
 */
package com.dianping.kmmhd.order;

public final class OrderBuildConfig {
  public static final String PACKAGE_NAME = "com.dianping.kmmhd.order";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.3.0";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
