/*
 * Adds the OfflineQueueDrainWorker assisted factory to a map keyed by the worker's fully qualified
 * class name, so the worker factory can find it by that string.
 */
package com.restaurant.whatsappai.service;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface OfflineQueueDrainWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.restaurant.whatsappai.service.OfflineQueueDrainWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      OfflineQueueDrainWorker_AssistedFactory factory);
}
