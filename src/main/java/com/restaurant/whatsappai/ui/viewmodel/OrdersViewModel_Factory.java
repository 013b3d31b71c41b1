/*
 * Builds OrdersViewModel instances for the dependency injector from three providers: an
 * OrderRepository, an AdminOrderActionService and a DealRepository. get draws one value from each
 * provider in field order and passes them to newInstance, which calls the constructor directly, so
 * each call yields a new view model.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import com.restaurant.whatsappai.data.repository.DealRepository;
import com.restaurant.whatsappai.data.repository.OrderRepository;
import com.restaurant.whatsappai.service.AdminOrderActionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersViewModel_Factory implements Factory<OrdersViewModel> {
  private final Provider<OrderRepository> repositoryProvider;

  private final Provider<AdminOrderActionService> adminOrderActionServiceProvider;

  private final Provider<DealRepository> dealRepositoryProvider;

  public OrdersViewModel_Factory(Provider<OrderRepository> repositoryProvider,
      Provider<AdminOrderActionService> adminOrderActionServiceProvider,
      Provider<DealRepository> dealRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.adminOrderActionServiceProvider = adminOrderActionServiceProvider;
    this.dealRepositoryProvider = dealRepositoryProvider;
  }

  @Override
  public OrdersViewModel get() {
    // The three argument types all differ, so a reordering that mismatches the constructor fails
    // to compile rather than wiring the wrong object.
    return newInstance(repositoryProvider.get(), adminOrderActionServiceProvider.get(), dealRepositoryProvider.get());
  }

  public static OrdersViewModel_Factory create(Provider<OrderRepository> repositoryProvider,
      Provider<AdminOrderActionService> adminOrderActionServiceProvider,
      Provider<DealRepository> dealRepositoryProvider) {
    // create only stores the providers; nothing is resolved until get runs.
    return new OrdersViewModel_Factory(repositoryProvider, adminOrderActionServiceProvider, dealRepositoryProvider);
  }

  public static OrdersViewModel newInstance(OrderRepository repository,
      AdminOrderActionService adminOrderActionService, DealRepository dealRepository) {
    return new OrdersViewModel(repository, adminOrderActionService, dealRepository);
  }
}
