/*
 * Implements the ServiceRestartWorker assisted factory by forwarding create(context, params) to a
 * stored ServiceRestartWorker_Factory, which injects the ServiceRestarter. Each static method
 * wraps a new Impl around the delegate in an InstanceFactory, so lookups through the returned
 * provider always yield that same Impl. The two methods differ only in the Provider type they
 * declare.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ServiceRestartWorker_AssistedFactory_Impl implements ServiceRestartWorker_AssistedFactory {
  private final ServiceRestartWorker_Factory delegateFactory;

  ServiceRestartWorker_AssistedFactory_Impl(ServiceRestartWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ServiceRestartWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<ServiceRestartWorker_AssistedFactory> create(
      ServiceRestartWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ServiceRestartWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ServiceRestartWorker_AssistedFactory> createFactoryProvider(
      ServiceRestartWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ServiceRestartWorker_AssistedFactory_Impl(delegateFactory));
  }
}
