/*
 * Builds DealsViewModel instances for the dependency injector from two providers, a DealRepository
 * and a Gson. get pulls a value from each provider and hands both to newInstance, so every call
 * yields a new view model.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import com.google.gson.Gson;
import com.restaurant.whatsappai.data.repository.DealRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DealsViewModel_Factory implements Factory<DealsViewModel> {
  private final Provider<DealRepository> repositoryProvider;

  private final Provider<Gson> gsonProvider;

  public DealsViewModel_Factory(Provider<DealRepository> repositoryProvider,
      Provider<Gson> gsonProvider) {
    this.repositoryProvider = repositoryProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public DealsViewModel get() {
    // Arguments follow the constructor's order: the repository first, then Gson.
    return newInstance(repositoryProvider.get(), gsonProvider.get());
  }

  public static DealsViewModel_Factory create(Provider<DealRepository> repositoryProvider,
      Provider<Gson> gsonProvider) {
    return new DealsViewModel_Factory(repositoryProvider, gsonProvider);
  }

  public static DealsViewModel newInstance(DealRepository repository, Gson gson) {
    return new DealsViewModel(repository, gson);
  }
}
