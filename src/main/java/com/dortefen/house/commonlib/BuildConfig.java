package com.dortefen.house.commonlib;

public final class BuildConfig {
  /**
   * Online (production) services rather than the test ones.
   */
  public static final boolean IS_ONLINE = true;
}
