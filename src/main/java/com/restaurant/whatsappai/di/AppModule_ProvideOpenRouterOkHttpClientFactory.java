package com.restaurant.whatsappai.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOpenRouterOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOpenRouterOkHttpClient();
  }

  public static AppModule_ProvideOpenRouterOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideOpenRouterOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOpenRouterOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideOpenRouterOkHttpClientFactory INSTANCE = new AppModule_ProvideOpenRouterOkHttpClientFactory();
  }
}
