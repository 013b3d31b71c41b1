/*
 * Dagger factory for ServiceRunningHelper: it stores a Context provider, and each get reads the
 * Context and passes it to newInstance, which builds a new ServiceRunningHelper.
 */
package com.restaurant.whatsappai.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServiceRunningHelper_Factory implements Factory<ServiceRunningHelper> {
  private final Provider<Context> contextProvider;

  public ServiceRunningHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ServiceRunningHelper get() {
    return newInstance(contextProvider.get());
  }

  // Each call wraps the given provider in a new factory; no factory instance is cached.
  public static ServiceRunningHelper_Factory create(Provider<Context> contextProvider) {
    return new ServiceRunningHelper_Factory(contextProvider);
  }

  public static ServiceRunningHelper newInstance(Context context) {
    return new ServiceRunningHelper(context);
  }
}
