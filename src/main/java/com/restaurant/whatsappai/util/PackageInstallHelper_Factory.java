/*
 * Dagger factory for PackageInstallHelper: it holds a Context provider, and on each get it reads
 * the Context and builds a new PackageInstallHelper through newInstance.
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
public final class PackageInstallHelper_Factory implements Factory<PackageInstallHelper> {
  private final Provider<Context> contextProvider;

  public PackageInstallHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInstallHelper get() {
    return newInstance(contextProvider.get());
  }

  // No instance is cached here; each create call wraps the given provider in a new factory.
  public static PackageInstallHelper_Factory create(Provider<Context> contextProvider) {
    return new PackageInstallHelper_Factory(contextProvider);
  }

  public static PackageInstallHelper newInstance(Context context) {
    return new PackageInstallHelper(context);
  }
}
