/*
 * Builds InventoryViewModel instances for the dependency injector from an InventoryRepository
 * provider and a Gson provider; get draws one value from each and passes them to newInstance.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import com.google.gson.Gson;
import com.restaurant.whatsappai.data.repository.InventoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InventoryViewModel_Factory implements Factory<InventoryViewModel> {
  private final Provider<InventoryRepository> repositoryProvider;

  private final Provider<Gson> gsonProvider;

  public InventoryViewModel_Factory(Provider<InventoryRepository> repositoryProvider,
      Provider<Gson> gsonProvider) {
    this.repositoryProvider = repositoryProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public InventoryViewModel get() {
    // Each call produces a new view model; whether the repository and Gson instances are shared
    // depends on the providers' bindings.
    return newInstance(repositoryProvider.get(), gsonProvider.get());
  }

  public static InventoryViewModel_Factory create(Provider<InventoryRepository> repositoryProvider,
      Provider<Gson> gsonProvider) {
    return new InventoryViewModel_Factory(repositoryProvider, gsonProvider);
  }

  public static InventoryViewModel newInstance(InventoryRepository repository, Gson gson) {
    return new InventoryViewModel(repository, gson);
  }
}
