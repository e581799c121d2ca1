package com.meituan.epassport;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String packageName = "com.meituan.epassport";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 5322;
  public static final String versionName = "5.3.2.2";
}
