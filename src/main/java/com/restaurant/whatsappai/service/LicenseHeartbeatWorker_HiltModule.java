/*
 * Puts the worker's assisted factory into a multibound map, keyed by the string that matches
 * LicenseHeartbeatWorker's fully qualified class name.
 */
package com.restaurant.whatsappai.service;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface LicenseHeartbeatWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.restaurant.whatsappai.service.LicenseHeartbeatWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      LicenseHeartbeatWorker_AssistedFactory factory);
}
