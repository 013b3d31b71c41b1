/*
 * Builds MessagePipeline objects by holding one Provider for each of its twenty-two constructor
 * dependencies and resolving them only when an instance is requested. The constructor and the
 * static create method only store the providers. get() pulls a value from every provider and hands
 * them to newInstance, which calls the MessagePipeline constructor directly. newInstance can also
 * be called on its own by a caller that already holds the concrete objects. The stored providers
 * are the only state, so whether two pipelines share a dependency depends on how each provider's
 * binding is scoped.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import com.restaurant.whatsappai.ai.ChatSummaryManager;
import com.restaurant.whatsappai.ai.OfflineQueueManager;
import com.restaurant.whatsappai.ai.OpenRouterService;
import com.restaurant.whatsappai.ai.agent.OrderAgentRunner;
import com.restaurant.whatsappai.away.AwayMessageHandler;
import com.restaurant.whatsappai.data.repository.ChatMessageRepository;
import com.restaurant.whatsappai.data.repository.DealRepository;
import com.restaurant.whatsappai.data.repository.ExclusionRepository;
import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.engine.OrderStateMachine;
import com.restaurant.whatsappai.license.LicenseManager;
import com.restaurant.whatsappai.media.MediaMessageResolver;
import com.restaurant.whatsappai.merge.MessageMergeDebouncer;
import com.restaurant.whatsappai.notification.ChatPhoneCache;
import com.restaurant.whatsappai.notification.NotificationReplySender;
import com.restaurant.whatsappai.notification.PendingReplyRepository;
import com.restaurant.whatsappai.router.ReplyRouter;
import com.restaurant.whatsappai.util.NetworkMonitor;
import com.restaurant.whatsappai.util.PhoneExtractor;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implementing Factory<MessagePipeline> lets this object stand wherever a
 * Provider<MessagePipeline> is expected. It has no mutable state, because every field is final and
 * is set once in the constructor.
 */
public final class MessagePipeline_Factory implements Factory<MessagePipeline> {
  /**
   * Each field below keeps the Provider for one MessagePipeline constructor parameter. The fields
   * and the parameter list of newInstance must stay in one-to-one correspondence, or get() cannot
   * supply every argument.
   */
  private final Provider<Context> appContextProvider;

  /**
   * The CoroutineScope arrives through a provider like every other dependency, so this factory
   * neither creates nor cancels it; its lifetime is decided by whatever binding supplies it.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<MessageMergeDebouncer> mergeDebouncerProvider;

  private final Provider<ReplyRouter> replyRouterProvider;

  private final Provider<AwayMessageHandler> awayMessageHandlerProvider;

  private final Provider<OpenRouterService> openRouterServiceProvider;

  private final Provider<OfflineQueueManager> offlineQueueManagerProvider;

  private final Provider<ChatMessageRepository> chatMessageRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<NotificationReplySender> replySenderProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  /**
   * ChatProcessingCoordinator lives in this package, so it needs no import.
   * RetryReplyWorker_Factory also stores a provider of this type, so the pipeline and that worker
   * share one coordinator only if the binding is scoped.
   */
  private final Provider<ChatProcessingCoordinator> processingCoordinatorProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<PhoneExtractor> phoneExtractorProvider;

  private final Provider<OrderStateMachine> orderStateMachineProvider;

  private final Provider<OrderAgentRunner> orderAgentRunnerProvider;

  private final Provider<ChatPhoneCache> chatPhoneCacheProvider;

  private final Provider<MediaMessageResolver> mediaMessageResolverProvider;

  private final Provider<ChatSummaryManager> chatSummaryManagerProvider;

  private final Provider<ExclusionRepository> exclusionRepositoryProvider;

  private final Provider<DealRepository> dealRepositoryProvider;

  /**
   * Only stores the providers and calls none of them, so building this factory creates no
   * dependency objects and cannot fail on a throwing dependency; any such failure surfaces later,
   * from get().
   */
  public MessagePipeline_Factory(Provider<Context> appContextProvider,
      Provider<CoroutineScope> scopeProvider, Provider<LicenseManager> licenseManagerProvider,
      Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<ReplyRouter> replyRouterProvider,
      Provider<AwayMessageHandler> awayMessageHandlerProvider,
      Provider<OpenRouterService> openRouterServiceProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NotificationReplySender> replySenderProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ChatProcessingCoordinator> processingCoordinatorProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<PhoneExtractor> phoneExtractorProvider,
      Provider<OrderStateMachine> orderStateMachineProvider,
      Provider<OrderAgentRunner> orderAgentRunnerProvider,
      Provider<ChatPhoneCache> chatPhoneCacheProvider,
      Provider<MediaMessageResolver> mediaMessageResolverProvider,
      Provider<ChatSummaryManager> chatSummaryManagerProvider,
      Provider<ExclusionRepository> exclusionRepositoryProvider,
      Provider<DealRepository> dealRepositoryProvider) {
    this.appContextProvider = appContextProvider;
    this.scopeProvider = scopeProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.mergeDebouncerProvider = mergeDebouncerProvider;
    this.replyRouterProvider = replyRouterProvider;
    this.awayMessageHandlerProvider = awayMessageHandlerProvider;
    this.openRouterServiceProvider = openRouterServiceProvider;
    this.offlineQueueManagerProvider = offlineQueueManagerProvider;
    this.chatMessageRepositoryProvider = chatMessageRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.replySenderProvider = replySenderProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.processingCoordinatorProvider = processingCoordinatorProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.phoneExtractorProvider = phoneExtractorProvider;
    this.orderStateMachineProvider = orderStateMachineProvider;
    this.orderAgentRunnerProvider = orderAgentRunnerProvider;
    this.chatPhoneCacheProvider = chatPhoneCacheProvider;
    this.mediaMessageResolverProvider = mediaMessageResolverProvider;
    this.chatSummaryManagerProvider = chatSummaryManagerProvider;
    this.exclusionRepositoryProvider = exclusionRepositoryProvider;
    this.dealRepositoryProvider = dealRepositoryProvider;
  }

  @Override
  public MessagePipeline get() {
    // Java evaluates arguments left to right, so dependencies are resolved in parameter order,
    // from appContext first to dealRepository last. If one provider throws, the providers after it
    // are never called and no pipeline is built. Each call to get() asks every provider again, so
    // two calls yield two pipelines, each holding whatever instances the providers return at that
    // moment.
    return newInstance(appContextProvider.get(), scopeProvider.get(), licenseManagerProvider.get(), mergeDebouncerProvider.get(), replyRouterProvider.get(), awayMessageHandlerProvider.get(), openRouterServiceProvider.get(), offlineQueueManagerProvider.get(), chatMessageRepositoryProvider.get(), settingsRepositoryProvider.get(), replySenderProvider.get(), pendingReplyRepositoryProvider.get(), processingCoordinatorProvider.get(), networkMonitorProvider.get(), phoneExtractorProvider.get(), orderStateMachineProvider.get(), orderAgentRunnerProvider.get(), chatPhoneCacheProvider.get(), mediaMessageResolverProvider.get(), chatSummaryManagerProvider.get(), exclusionRepositoryProvider.get(), dealRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same twenty-two providers in the same order.
   * It adds no checks or caching, so two create calls give two independent factories.
   */
  public static MessagePipeline_Factory create(Provider<Context> appContextProvider,
      Provider<CoroutineScope> scopeProvider, Provider<LicenseManager> licenseManagerProvider,
      Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<ReplyRouter> replyRouterProvider,
      Provider<AwayMessageHandler> awayMessageHandlerProvider,
      Provider<OpenRouterService> openRouterServiceProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NotificationReplySender> replySenderProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ChatProcessingCoordinator> processingCoordinatorProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<PhoneExtractor> phoneExtractorProvider,
      Provider<OrderStateMachine> orderStateMachineProvider,
      Provider<OrderAgentRunner> orderAgentRunnerProvider,
      Provider<ChatPhoneCache> chatPhoneCacheProvider,
      Provider<MediaMessageResolver> mediaMessageResolverProvider,
      Provider<ChatSummaryManager> chatSummaryManagerProvider,
      Provider<ExclusionRepository> exclusionRepositoryProvider,
      Provider<DealRepository> dealRepositoryProvider) {
    return new MessagePipeline_Factory(appContextProvider, scopeProvider, licenseManagerProvider, mergeDebouncerProvider, replyRouterProvider, awayMessageHandlerProvider, openRouterServiceProvider, offlineQueueManagerProvider, chatMessageRepositoryProvider, settingsRepositoryProvider, replySenderProvider, pendingReplyRepositoryProvider, processingCoordinatorProvider, networkMonitorProvider, phoneExtractorProvider, orderStateMachineProvider, orderAgentRunnerProvider, chatPhoneCacheProvider, mediaMessageResolverProvider, chatSummaryManagerProvider, exclusionRepositoryProvider, dealRepositoryProvider);
  }

  /**
   * Builds a pipeline from already resolved objects without touching any provider. Nothing here
   * checks for null, so whatever the caller passes, null included, reaches the MessagePipeline
   * constructor unchanged.
   */
  public static MessagePipeline newInstance(Context appContext, CoroutineScope scope,
      LicenseManager licenseManager, MessageMergeDebouncer mergeDebouncer, ReplyRouter replyRouter,
      AwayMessageHandler awayMessageHandler, OpenRouterService openRouterService,
      OfflineQueueManager offlineQueueManager, ChatMessageRepository chatMessageRepository,
      SettingsRepository settingsRepository, NotificationReplySender replySender,
      PendingReplyRepository pendingReplyRepository,
      ChatProcessingCoordinator processingCoordinator, NetworkMonitor networkMonitor,
      PhoneExtractor phoneExtractor, OrderStateMachine orderStateMachine,
      OrderAgentRunner orderAgentRunner, ChatPhoneCache chatPhoneCache,
      MediaMessageResolver mediaMessageResolver, ChatSummaryManager chatSummaryManager,
      ExclusionRepository exclusionRepository, DealRepository dealRepository) {
    // The argument order must mirror the parameter order of the MessagePipeline constructor.
    // Swapping two parameters of different types fails to compile, but this list must be updated
    // whenever that constructor changes.
    return new MessagePipeline(appContext, scope, licenseManager, mergeDebouncer, replyRouter, awayMessageHandler, openRouterService, offlineQueueManager, chatMessageRepository, settingsRepository, replySender, pendingReplyRepository, processingCoordinator, networkMonitor, phoneExtractor, orderStateMachine, orderAgentRunner, chatPhoneCache, mediaMessageResolver, chatSummaryManager, exclusionRepository, dealRepository);
  }
}
