package com.draralor.imk.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.draralor.imk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mexico";
  public static final int VERSION_CODE = 1432;
  public static final String VERSION_NAME = "12.1.5";
  public static final String GitHash = "02da153371";
}
