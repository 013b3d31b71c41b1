/*
 * Creates ActivationViewModel from three providers: the license manager, the settings repository
 * and an Android Context. get() resolves all three on each call and hands them to newInstance, so
 * each call yields a new view model. create() and the constructor only store the providers and
 * resolve nothing.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import android.content.Context;

import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.license.LicenseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivationViewModel_Factory implements Factory<ActivationViewModel> {
  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<Context> contextProvider;

  public ActivationViewModel_Factory(Provider<LicenseManager> licenseManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider, Provider<Context> contextProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * The providers are resolved in the order of the newInstance parameters. Which Context the view
   * model receives depends on whatever the context provider returns.
   */
  @Override
  public ActivationViewModel get() {
    return newInstance(licenseManagerProvider.get(), settingsRepositoryProvider.get(), contextProvider.get());
  }

  public static ActivationViewModel_Factory create(
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider, Provider<Context> contextProvider) {
    return new ActivationViewModel_Factory(licenseManagerProvider, settingsRepositoryProvider, contextProvider);
  }

  /**
   * Passes its arguments straight to the constructor with no null checks.
   */
  public static ActivationViewModel newInstance(LicenseManager licenseManager,
      SettingsRepository settingsRepository, Context context) {
    return new ActivationViewModel(licenseManager, settingsRepository, context);
  }
}
