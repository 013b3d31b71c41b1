/*
 * Names the factory type whose create(Context, WorkerParameters) produces LicenseHeartbeatWorker
 * instances.
 */
package com.restaurant.whatsappai.service;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface LicenseHeartbeatWorker_AssistedFactory extends WorkerAssistedFactory<LicenseHeartbeatWorker> {
}
