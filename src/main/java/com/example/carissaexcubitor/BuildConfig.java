package com.example.carissaexcubitor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "io.carissa.excubitor";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 15;

  public static final String VERSION_NAME = "0.4.0";

  public static final String SAFE_BROWSING_API_KEY = "PLACEHOLDER_KEY";
}
