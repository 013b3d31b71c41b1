package com.restaurant.whatsappai;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.restaurant.whatsappai";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 39;

  public static final String VERSION_NAME = "1.5.2";

  public static final String LICENSE_BASE_URL = "https://license.example";

  public static final String OPENROUTER_API_KEY = "YOUR_OPENROUTER_API_KEY";

  public static final String OPENROUTER_BASE_URL = "https://openrouter.ai/api/v1";

  public static final String OPENROUTER_MODEL = "deepseek/deepseek-v4-flash";
}
