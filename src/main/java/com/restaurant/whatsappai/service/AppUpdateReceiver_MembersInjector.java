/*
 * Sets the serviceRestarter and scope fields on an AppUpdateReceiver that already exists, instead
 * of constructing one. The constructor and create only store the two providers. injectMembers
 * queries each provider once per call and hands the value to a static setter that assigns the
 * field directly, so both fields must stay visible to this package.
 */
package com.restaurant.whatsappai.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppUpdateReceiver_MembersInjector implements MembersInjector<AppUpdateReceiver> {
  private final Provider<ServiceRestarter> serviceRestarterProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public AppUpdateReceiver_MembersInjector(Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.serviceRestarterProvider = serviceRestarterProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<AppUpdateReceiver> create(
      Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new AppUpdateReceiver_MembersInjector(serviceRestarterProvider, scopeProvider);
  }

  @Override
  public void injectMembers(AppUpdateReceiver instance) {
    // The restarter is assigned before the scope. Neither value is null-checked, and until this
    // method returns, both fields still hold whatever they held before.
    injectServiceRestarter(instance, serviceRestarterProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  /**
   * Can be called on its own to set just this field. A second call replaces the earlier value.
   */
  public static void injectServiceRestarter(AppUpdateReceiver instance,
      ServiceRestarter serviceRestarter) {
    instance.serviceRestarter = serviceRestarter;
  }

  public static void injectScope(AppUpdateReceiver instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
