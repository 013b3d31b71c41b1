/*
 * Builds RequestIntegrityInterceptor objects from a Context and a RuntimeIntegrityGuard. Each
 * comes from its own provider inside get() and is passed to newInstance, which calls the
 * constructor. Each get() call yields a new interceptor.
 */
package com.restaurant.whatsappai.security;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestIntegrityInterceptor_Factory implements Factory<RequestIntegrityInterceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<RuntimeIntegrityGuard> integrityGuardProvider;

  public RequestIntegrityInterceptor_Factory(Provider<Context> contextProvider,
      Provider<RuntimeIntegrityGuard> integrityGuardProvider) {
    this.contextProvider = contextProvider;
    this.integrityGuardProvider = integrityGuardProvider;
  }

  @Override
  public RequestIntegrityInterceptor get() {
    // The Context provider is queried before the guard provider, matching the constructor's
    // parameter order.
    return newInstance(contextProvider.get(), integrityGuardProvider.get());
  }

  public static RequestIntegrityInterceptor_Factory create(Provider<Context> contextProvider,
      Provider<RuntimeIntegrityGuard> integrityGuardProvider) {
    return new RequestIntegrityInterceptor_Factory(contextProvider, integrityGuardProvider);
  }

  public static RequestIntegrityInterceptor newInstance(Context context,
      RuntimeIntegrityGuard integrityGuard) {
    return new RequestIntegrityInterceptor(context, integrityGuard);
  }
}
