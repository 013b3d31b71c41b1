/*
 * Sets the serviceRestarter and scope fields on a BootReceiver that already exists. The two
 * providers are stored when this injector is created and queried only inside injectMembers. Each
 * value then goes through a static setter that assigns the field directly.
 */
package com.restaurant.whatsappai.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<ServiceRestarter> serviceRestarterProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public BootReceiver_MembersInjector(Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.serviceRestarterProvider = serviceRestarterProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new BootReceiver_MembersInjector(serviceRestarterProvider, scopeProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    // The restarter is written first and the scope second, each fetched anew on every call and not
    // null-checked.
    injectServiceRestarter(instance, serviceRestarterProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectServiceRestarter(BootReceiver instance,
      ServiceRestarter serviceRestarter) {
    instance.serviceRestarter = serviceRestarter;
  }

  /**
   * Replaces any earlier scope on the receiver. This injector does not cancel the scope or manage
   * its lifetime.
   */
  public static void injectScope(BootReceiver instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
