package com.galmeren.gdtpluginlib;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galmeren.gdtpluginlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tcc";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
