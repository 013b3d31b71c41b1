/*
 * Builds OfflineQueueDrainWorker objects by combining the Context and WorkerParameters passed in
 * at creation with an OfflineQueueManager pulled from a stored provider. get() resolves the
 * provider on every call, so each worker receives whatever instance that binding returns at that
 * moment. newInstance skips the provider entirely, for callers that already hold a manager.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.restaurant.whatsappai.ai.OfflineQueueManager;

import javax.inject.Provider;

public final class OfflineQueueDrainWorker_Factory {
  private final Provider<OfflineQueueManager> offlineQueueManagerProvider;

  public OfflineQueueDrainWorker_Factory(
      Provider<OfflineQueueManager> offlineQueueManagerProvider) {
    this.offlineQueueManagerProvider = offlineQueueManagerProvider;
  }

  public OfflineQueueDrainWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, offlineQueueManagerProvider.get());
  }

  public static OfflineQueueDrainWorker_Factory create(
      Provider<OfflineQueueManager> offlineQueueManagerProvider) {
    return new OfflineQueueDrainWorker_Factory(offlineQueueManagerProvider);
  }

  public static OfflineQueueDrainWorker newInstance(Context context, WorkerParameters params,
      OfflineQueueManager offlineQueueManager) {
    return new OfflineQueueDrainWorker(context, params, offlineQueueManager);
  }
}
