/*
 * Builds ExcludedContactsViewModel instances for the dependency injector from an
 * ExclusionRepository provider.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import com.restaurant.whatsappai.data.repository.ExclusionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExcludedContactsViewModel_Factory implements Factory<ExcludedContactsViewModel> {
  private final Provider<ExclusionRepository> repositoryProvider;

  public ExcludedContactsViewModel_Factory(Provider<ExclusionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ExcludedContactsViewModel get() {
    // Reads the provider on every call, so each get returns a new view model; whether the
    // repository is shared depends on how its provider is bound.
    return newInstance(repositoryProvider.get());
  }

  public static ExcludedContactsViewModel_Factory create(
      Provider<ExclusionRepository> repositoryProvider) {
    return new ExcludedContactsViewModel_Factory(repositoryProvider);
  }

  public static ExcludedContactsViewModel newInstance(ExclusionRepository repository) {
    return new ExcludedContactsViewModel(repository);
  }
}
