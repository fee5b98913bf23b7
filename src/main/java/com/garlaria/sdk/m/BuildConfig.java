package com.garlaria.sdk.m;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.garlaria.sdk.m";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
}
