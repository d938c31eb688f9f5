package com.dorvador.camera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorvador.camera";
  public static final String BUILD_TYPE = "release";
}
