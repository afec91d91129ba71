package com.se.finalfantasy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.se.finalfantasy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "malay";
  public static final int VERSION_CODE = 181008;
  public static final String VERSION_NAME = "1.17.1";
}
