/*
 * Registers the ServiceRestartWorker assisted factory in the worker factory map, keyed by the
 * worker's fully qualified class name that lookups use.
 */
package com.restaurant.whatsappai.service;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ServiceRestartWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.restaurant.whatsappai.service.ServiceRestartWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(ServiceRestartWorker_AssistedFactory factory);
}
