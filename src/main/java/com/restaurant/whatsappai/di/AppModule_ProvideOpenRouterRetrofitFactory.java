package com.restaurant.whatsappai.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideOpenRouterRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideOpenRouterRetrofitFactory(Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideOpenRouterRetrofit(clientProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvideOpenRouterRetrofitFactory create(Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvideOpenRouterRetrofitFactory(clientProvider, gsonProvider);
  }

  public static Retrofit provideOpenRouterRetrofit(OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOpenRouterRetrofit(client, gson));
  }
}
