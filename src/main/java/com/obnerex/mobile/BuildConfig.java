package com.obnerex.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obnerex.mobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 500050;
  public static final String VERSION_NAME = "5.0.5";
}
