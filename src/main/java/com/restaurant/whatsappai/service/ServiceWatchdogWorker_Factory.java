/*
 * Builds ServiceWatchdogWorker objects by mixing per-call values with injected services: the
 * caller passes the Context and WorkerParameters for one worker run, while the ServiceRestarter
 * and PermissionHelper come from the two stored providers. create() wraps the providers once, and
 * get() then runs once per worker to be built.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.restaurant.whatsappai.util.PermissionHelper;

import javax.inject.Provider;

public final class ServiceWatchdogWorker_Factory {
  private final Provider<ServiceRestarter> serviceRestarterProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  public ServiceWatchdogWorker_Factory(Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    this.serviceRestarterProvider = serviceRestarterProvider;
    this.permissionHelperProvider = permissionHelperProvider;
  }

  /**
   * Unlike the other factories in this package, get() takes arguments. Each call asks both
   * providers again and passes the results with the caller's context and params to newInstance.
   */
  public ServiceWatchdogWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, serviceRestarterProvider.get(), permissionHelperProvider.get());
  }

  public static ServiceWatchdogWorker_Factory create(
      Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    return new ServiceWatchdogWorker_Factory(serviceRestarterProvider, permissionHelperProvider);
  }

  /**
   * Always returns a new worker and does no null checks on its four arguments.
   */
  public static ServiceWatchdogWorker newInstance(Context context, WorkerParameters params,
      ServiceRestarter serviceRestarter, PermissionHelper permissionHelper) {
    return new ServiceWatchdogWorker(context, params, serviceRestarter, permissionHelper);
  }
}
