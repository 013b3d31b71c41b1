/*
 * Implements the OfflineQueueDrainWorker assisted factory by forwarding create(context, params) to
 * a stored OfflineQueueDrainWorker_Factory, which supplies the injected OfflineQueueManager
 * itself. Each static method wraps a new Impl around the given delegate in an InstanceFactory, so
 * every lookup through the returned provider yields that same Impl. The two methods differ only in
 * which Provider type they return.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class OfflineQueueDrainWorker_AssistedFactory_Impl implements OfflineQueueDrainWorker_AssistedFactory {
  private final OfflineQueueDrainWorker_Factory delegateFactory;

  OfflineQueueDrainWorker_AssistedFactory_Impl(OfflineQueueDrainWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public OfflineQueueDrainWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<OfflineQueueDrainWorker_AssistedFactory> create(
      OfflineQueueDrainWorker_Factory delegateFactory) {
    return InstanceFactory.create(new OfflineQueueDrainWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<OfflineQueueDrainWorker_AssistedFactory> createFactoryProvider(
      OfflineQueueDrainWorker_Factory delegateFactory) {
    return InstanceFactory.create(new OfflineQueueDrainWorker_AssistedFactory_Impl(delegateFactory));
  }
}
