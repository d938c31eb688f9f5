package com.dorvador.ofdview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorvador.ofdview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ofdAndPdfSupport";
  public static final int VERSION_CODE = 0;
  public static final String VERSION_NAME = "5.0_20241115";
  public static final String FLAVOR_SUFFIX = "";
  public static final boolean ENABLED_FLAG = true;
  public static final boolean DISABLED_FLAG = false;
  public static final boolean OPTIONAL_FLAG = false;
}
