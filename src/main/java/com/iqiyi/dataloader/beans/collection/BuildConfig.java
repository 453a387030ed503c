package com.iqiyi.dataloader.beans.collection;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.iqiyi.dataloader.beans.collection";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bud";
  public static final int VERSION_CODE = 1920;
  public static final String VERSION_NAME = "1.6.5";
  // Fields from default config.
  public static final int COMPONENT_VERSION_CODE = 1;
  public static final String LIBRARY_PACKAGE_NAME = "com.iqiyi.dataloader.beans.collection";
}
