/*
 * Registers ServiceWatchdogWorker_AssistedFactory in a multibound map of worker factories, keyed
 * by the worker's fully qualified class name. A lookup by that name finds this factory.
 */
package com.restaurant.whatsappai.service;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ServiceWatchdogWorker_HiltModule {
  /**
   * The key must match the worker's class name exactly, or a lookup by that name finds no entry.
   */
  @Binds
  @IntoMap
  @StringKey("com.restaurant.whatsappai.service.ServiceWatchdogWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(ServiceWatchdogWorker_AssistedFactory factory);
}
