/*
 * Builds AutoReplyLifecycle objects from six providers: a Context, the settings repository, the
 * message merge debouncer, the pending-reply repository, the pending AI request DAO and the
 * offline queue manager. The providers are stored when the factory is constructed and queried only
 * inside get(). get() passes one value from each provider, in constructor order, to newInstance,
 * which calls the AutoReplyLifecycle constructor. create mirrors the constructor, and newInstance
 * builds an instance directly from dependencies that are already resolved.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import com.restaurant.whatsappai.ai.OfflineQueueManager;
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao;
import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.merge.MessageMergeDebouncer;
import com.restaurant.whatsappai.notification.PendingReplyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoReplyLifecycle_Factory implements Factory<AutoReplyLifecycle> {
  /**
   * One provider for each constructor parameter of AutoReplyLifecycle. None is resolved before
   * get() is called.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<MessageMergeDebouncer> mergeDebouncerProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  private final Provider<PendingAiRequestDao> pendingAiRequestDaoProvider;

  private final Provider<OfflineQueueManager> offlineQueueManagerProvider;

  public AutoReplyLifecycle_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<PendingAiRequestDao> pendingAiRequestDaoProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.mergeDebouncerProvider = mergeDebouncerProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.pendingAiRequestDaoProvider = pendingAiRequestDaoProvider;
    this.offlineQueueManagerProvider = offlineQueueManagerProvider;
  }

  @Override
  public AutoReplyLifecycle get() {
    // Each call builds a new AutoReplyLifecycle and queries all six providers again, so this
    // factory on its own shares no lifecycle object between callers. Because the six argument
    // types differ, changing the order of the constructor's parameters breaks this line at compile
    // time.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), mergeDebouncerProvider.get(), pendingReplyRepositoryProvider.get(), pendingAiRequestDaoProvider.get(), offlineQueueManagerProvider.get());
  }

  /**
   * Stores the providers exactly as given. A provider that is null or failing shows up only when
   * get() runs.
   */
  public static AutoReplyLifecycle_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<PendingAiRequestDao> pendingAiRequestDaoProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider) {
    return new AutoReplyLifecycle_Factory(contextProvider, settingsRepositoryProvider, mergeDebouncerProvider, pendingReplyRepositoryProvider, pendingAiRequestDaoProvider, offlineQueueManagerProvider);
  }

  /**
   * Passes its arguments straight to the constructor with no checks, so nulls reach
   * AutoReplyLifecycle unchanged.
   */
  public static AutoReplyLifecycle newInstance(Context context,
      SettingsRepository settingsRepository, MessageMergeDebouncer mergeDebouncer,
      PendingReplyRepository pendingReplyRepository, PendingAiRequestDao pendingAiRequestDao,
      OfflineQueueManager offlineQueueManager) {
    return new AutoReplyLifecycle(context, settingsRepository, mergeDebouncer, pendingReplyRepository, pendingAiRequestDao, offlineQueueManager);
  }
}
