package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.ai.OpenRouterApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideOpenRouterApiFactory implements Factory<OpenRouterApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideOpenRouterApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OpenRouterApi get() {
    return provideOpenRouterApi(retrofitProvider.get());
  }

  public static AppModule_ProvideOpenRouterApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideOpenRouterApiFactory(retrofitProvider);
  }

  public static OpenRouterApi provideOpenRouterApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOpenRouterApi(retrofit));
  }
}
