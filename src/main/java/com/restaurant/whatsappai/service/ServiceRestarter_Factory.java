/*
 * Builds ServiceRestarter objects from a Context, a LicenseManager and a SettingsRepository, each
 * held as a provider. As a Factory<ServiceRestarter>, it can stand wherever a
 * Provider<ServiceRestarter> is expected, including the kind that ServiceRestartWorker_Factory
 * stores. The constructor and create only store the providers; get() resolves them and calls
 * newInstance, which invokes the ServiceRestarter constructor.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.license.LicenseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceRestarter_Factory implements Factory<ServiceRestarter> {
  private final Provider<Context> contextProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public ServiceRestarter_Factory(Provider<Context> contextProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public ServiceRestarter get() {
    // Resolves the context, then the license manager, then the settings on every call. Without
    // scoping, each call therefore yields a new restarter with freshly resolved dependencies.
    return newInstance(contextProvider.get(), licenseManagerProvider.get(), settingsRepositoryProvider.get());
  }

  public static ServiceRestarter_Factory create(Provider<Context> contextProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new ServiceRestarter_Factory(contextProvider, licenseManagerProvider, settingsRepositoryProvider);
  }

  public static ServiceRestarter newInstance(Context context, LicenseManager licenseManager,
      SettingsRepository settingsRepository) {
    return new ServiceRestarter(context, licenseManager, settingsRepository);
  }
}
