/*
 * Builds AwayMessageViewModel from a single SettingsRepository provider. Each get() resolves the
 * provider and constructs a new view model through newInstance, while create() and the constructor
 * only store the provider.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import com.restaurant.whatsappai.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AwayMessageViewModel_Factory implements Factory<AwayMessageViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public AwayMessageViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  /**
   * The provider is asked once per call, so the repository instance depends on how the provider is
   * scoped.
   */
  @Override
  public AwayMessageViewModel get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static AwayMessageViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AwayMessageViewModel_Factory(settingsRepositoryProvider);
  }

  public static AwayMessageViewModel newInstance(SettingsRepository settingsRepository) {
    return new AwayMessageViewModel(settingsRepository);
  }
}
