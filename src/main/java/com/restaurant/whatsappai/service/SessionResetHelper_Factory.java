/*
 * Builds SessionResetHelper instances from seven providers that cover the merge debouncer, pending
 * replies, pending AI requests, the offline queue, conversation state, chat summaries and chat
 * messages. create() stores the providers once. Each get() then resolves all seven and passes them
 * to newInstance, which calls the constructor. The factory itself holds no state apart from the
 * providers, which are final and set only in the constructor.
 */
package com.restaurant.whatsappai.service;

import com.restaurant.whatsappai.ai.OfflineQueueManager;
import com.restaurant.whatsappai.data.dao.ChatSummaryDao;
import com.restaurant.whatsappai.data.dao.ConversationStateDao;
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao;
import com.restaurant.whatsappai.data.repository.ChatMessageRepository;
import com.restaurant.whatsappai.merge.MessageMergeDebouncer;
import com.restaurant.whatsappai.notification.PendingReplyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The seven provider fields are read only in get(), so they are consulted on each call and not at
 * construction time.
 */
public final class SessionResetHelper_Factory implements Factory<SessionResetHelper> {
  private final Provider<MessageMergeDebouncer> mergeDebouncerProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  private final Provider<PendingAiRequestDao> pendingAiRequestDaoProvider;

  private final Provider<OfflineQueueManager> offlineQueueManagerProvider;

  private final Provider<ConversationStateDao> conversationStateDaoProvider;

  private final Provider<ChatSummaryDao> chatSummaryDaoProvider;

  private final Provider<ChatMessageRepository> chatMessageRepositoryProvider;

  /**
   * The constructor only stores the providers and does not call get() on any of them, so building
   * this factory never creates a dependency.
   */
  public SessionResetHelper_Factory(Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<PendingAiRequestDao> pendingAiRequestDaoProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider,
      Provider<ConversationStateDao> conversationStateDaoProvider,
      Provider<ChatSummaryDao> chatSummaryDaoProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider) {
    this.mergeDebouncerProvider = mergeDebouncerProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.pendingAiRequestDaoProvider = pendingAiRequestDaoProvider;
    this.offlineQueueManagerProvider = offlineQueueManagerProvider;
    this.conversationStateDaoProvider = conversationStateDaoProvider;
    this.chatSummaryDaoProvider = chatSummaryDaoProvider;
    this.chatMessageRepositoryProvider = chatMessageRepositoryProvider;
  }

  /**
   * Resolves the providers in the order of the newInstance parameters and passes each value
   * positionally. Every call builds a new SessionResetHelper, because newInstance always uses new.
   * Whether the seven dependencies are shared between helpers depends on what each provider
   * returns. If one provider throws, no helper is built and the later providers are not asked.
   */
  @Override
  public SessionResetHelper get() {
    return newInstance(mergeDebouncerProvider.get(), pendingReplyRepositoryProvider.get(), pendingAiRequestDaoProvider.get(), offlineQueueManagerProvider.get(), conversationStateDaoProvider.get(), chatSummaryDaoProvider.get(), chatMessageRepositoryProvider.get());
  }

  /**
   * Same as calling the constructor. It exists so that callers can build the factory without
   * naming the constructor.
   */
  public static SessionResetHelper_Factory create(
      Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<PendingAiRequestDao> pendingAiRequestDaoProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider,
      Provider<ConversationStateDao> conversationStateDaoProvider,
      Provider<ChatSummaryDao> chatSummaryDaoProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider) {
    return new SessionResetHelper_Factory(mergeDebouncerProvider, pendingReplyRepositoryProvider, pendingAiRequestDaoProvider, offlineQueueManagerProvider, conversationStateDaoProvider, chatSummaryDaoProvider, chatMessageRepositoryProvider);
  }

  /**
   * The argument order here must match the SessionResetHelper constructor. All seven types differ,
   * so a swapped pair fails to compile and is not silently miswired.
   */
  public static SessionResetHelper newInstance(MessageMergeDebouncer mergeDebouncer,
      PendingReplyRepository pendingReplyRepository, PendingAiRequestDao pendingAiRequestDao,
      OfflineQueueManager offlineQueueManager, ConversationStateDao conversationStateDao,
      ChatSummaryDao chatSummaryDao, ChatMessageRepository chatMessageRepository) {
    return new SessionResetHelper(mergeDebouncer, pendingReplyRepository, pendingAiRequestDao, offlineQueueManager, conversationStateDao, chatSummaryDao, chatMessageRepository);
  }
}
