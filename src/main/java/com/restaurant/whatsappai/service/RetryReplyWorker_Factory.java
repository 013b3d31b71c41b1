/*
 * Builds RetryReplyWorker objects from a Context and WorkerParameters supplied on each call, plus
 * four dependencies taken from stored providers: the reply sender, the pending reply repository,
 * the processing coordinator and the settings repository. get() resolves all four providers on
 * each call, in that order, then passes everything to newInstance, which calls the worker
 * constructor directly. MessagePipeline_Factory also takes these four dependency types, so the
 * worker and the pipeline see the same objects only where those bindings are scoped.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.notification.NotificationReplySender;
import com.restaurant.whatsappai.notification.PendingReplyRepository;

import javax.inject.Provider;

public final class RetryReplyWorker_Factory {
  private final Provider<NotificationReplySender> replySenderProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  private final Provider<ChatProcessingCoordinator> processingCoordinatorProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public RetryReplyWorker_Factory(Provider<NotificationReplySender> replySenderProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ChatProcessingCoordinator> processingCoordinatorProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.replySenderProvider = replySenderProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.processingCoordinatorProvider = processingCoordinatorProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public RetryReplyWorker get(Context context, WorkerParameters params) {
    // Providers are resolved left to right on every call. If one throws, the later ones are not
    // called and no worker is created.
    return newInstance(context, params, replySenderProvider.get(), pendingReplyRepositoryProvider.get(), processingCoordinatorProvider.get(), settingsRepositoryProvider.get());
  }

  public static RetryReplyWorker_Factory create(Provider<NotificationReplySender> replySenderProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ChatProcessingCoordinator> processingCoordinatorProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new RetryReplyWorker_Factory(replySenderProvider, pendingReplyRepositoryProvider, processingCoordinatorProvider, settingsRepositoryProvider);
  }

  public static RetryReplyWorker newInstance(Context context, WorkerParameters params,
      NotificationReplySender replySender, PendingReplyRepository pendingReplyRepository,
      ChatProcessingCoordinator processingCoordinator, SettingsRepository settingsRepository) {
    return new RetryReplyWorker(context, params, replySender, pendingReplyRepository, processingCoordinator, settingsRepository);
  }
}
