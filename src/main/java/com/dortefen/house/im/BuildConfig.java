package com.dortefen.house.im;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dortefen.house.im";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String BUSINESS_FLAG = "weiliao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appIntegrateNoleak";
  public static final String CLIENT_TYPE = "app";
  public static final int IM_SOURCE = 44;
  public static final String FLAVOR_leak = "noleak";
  public static final int ENVIRONMENT = 0;
  public static final String FLAVOR_clientType = "app";
  public static final String FLAVOR_environment = "integrate";
}
