package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.media.CascadingSttProvider;
import com.restaurant.whatsappai.media.SttProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSttProviderFactory implements Factory<SttProvider> {
  private final Provider<CascadingSttProvider> providerProvider;

  public AppModule_ProvideSttProviderFactory(Provider<CascadingSttProvider> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SttProvider get() {
    return provideSttProvider(providerProvider.get());
  }

  public static AppModule_ProvideSttProviderFactory create(Provider<CascadingSttProvider> providerProvider) {
    return new AppModule_ProvideSttProviderFactory(providerProvider);
  }

  public static SttProvider provideSttProvider(CascadingSttProvider provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSttProvider(provider));
  }
}
