package com.ralmetix.medicalimaging;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralmetix.medicalimaging";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "6.5.0";
}
