/*
 * Declares the assisted factory that creates OfflineQueueDrainWorker from a Context and
 * WorkerParameters.
 */
package com.restaurant.whatsappai.service;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface OfflineQueueDrainWorker_AssistedFactory extends WorkerAssistedFactory<OfflineQueueDrainWorker> {
}
