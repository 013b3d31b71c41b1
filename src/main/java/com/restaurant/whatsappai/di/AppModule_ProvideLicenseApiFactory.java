package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.license.LicenseApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideLicenseApiFactory implements Factory<LicenseApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideLicenseApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LicenseApi get() {
    return provideLicenseApi(retrofitProvider.get());
  }

  public static AppModule_ProvideLicenseApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideLicenseApiFactory(retrofitProvider);
  }

  public static LicenseApi provideLicenseApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLicenseApi(retrofit));
  }
}
