package com.ixvovex.tvbox;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvovex.tvbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final int VERSION_CODE = 11901;
  public static final String VERSION_NAME = "1.19.1";
}
