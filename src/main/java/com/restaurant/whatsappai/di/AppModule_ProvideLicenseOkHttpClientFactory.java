package com.restaurant.whatsappai.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideLicenseOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideLicenseOkHttpClient();
  }

  public static AppModule_ProvideLicenseOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideLicenseOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLicenseOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideLicenseOkHttpClientFactory INSTANCE = new AppModule_ProvideLicenseOkHttpClientFactory();
  }
}
