/*
 * Registers the RetryReplyWorker assisted factory in the worker factory map under the worker's
 * fully qualified class name, which must match that class exactly.
 */
package com.restaurant.whatsappai.service;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface RetryReplyWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.restaurant.whatsappai.service.RetryReplyWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(RetryReplyWorker_AssistedFactory factory);
}
