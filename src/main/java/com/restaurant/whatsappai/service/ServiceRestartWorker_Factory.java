/*
 * Builds ServiceRestartWorker objects from a Context and WorkerParameters supplied on each call,
 * plus a ServiceRestarter taken from a stored provider. get() resolves that provider on every
 * call, so each worker gets a new ServiceRestarter unless the binding is scoped. newInstance takes
 * a restarter directly.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

public final class ServiceRestartWorker_Factory {
  private final Provider<ServiceRestarter> serviceRestarterProvider;

  public ServiceRestartWorker_Factory(Provider<ServiceRestarter> serviceRestarterProvider) {
    this.serviceRestarterProvider = serviceRestarterProvider;
  }

  public ServiceRestartWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, serviceRestarterProvider.get());
  }

  public static ServiceRestartWorker_Factory create(
      Provider<ServiceRestarter> serviceRestarterProvider) {
    return new ServiceRestartWorker_Factory(serviceRestarterProvider);
  }

  public static ServiceRestartWorker newInstance(Context context, WorkerParameters params,
      ServiceRestarter serviceRestarter) {
    return new ServiceRestartWorker(context, params, serviceRestarter);
  }
}
