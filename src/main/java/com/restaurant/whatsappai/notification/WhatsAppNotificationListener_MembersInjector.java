/*
 * Fills the dependency fields of an existing WhatsAppNotificationListener instead of constructing
 * one, for objects that are created outside the dependency graph. It holds eight providers.
 * injectMembers queries each provider once and assigns the result through one static helper per
 * field, writing directly to fields of the listener that are visible within the package. The
 * listener's fields are only set once injectMembers has run, so any listener code that reads them
 * must run after injection.
 */
package com.restaurant.whatsappai.notification;

import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.service.MessagePipeline;
import com.restaurant.whatsappai.service.ServiceRestarter;
import com.restaurant.whatsappai.util.PhoneExtractor;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WhatsAppNotificationListener_MembersInjector implements MembersInjector<WhatsAppNotificationListener> {
  /**
   * Each field holds a provider rather than a value, so nothing is resolved until injectMembers
   * runs.
   */
  private final Provider<MessagePipeline> messagePipelineProvider;

  private final Provider<PhoneExtractor> phoneExtractorProvider;

  private final Provider<ChatPhoneCache> chatPhoneCacheProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ServiceRestarter> serviceRestarterProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  private final Provider<ConversationIdentityResolver> identityResolverProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Stores the eight providers as given and queries none of them here.
   */
  public WhatsAppNotificationListener_MembersInjector(
      Provider<MessagePipeline> messagePipelineProvider,
      Provider<PhoneExtractor> phoneExtractorProvider,
      Provider<ChatPhoneCache> chatPhoneCacheProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ConversationIdentityResolver> identityResolverProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.messagePipelineProvider = messagePipelineProvider;
    this.phoneExtractorProvider = phoneExtractorProvider;
    this.chatPhoneCacheProvider = chatPhoneCacheProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.serviceRestarterProvider = serviceRestarterProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.identityResolverProvider = identityResolverProvider;
    this.scopeProvider = scopeProvider;
  }

  /**
   * Static counterpart to the constructor. It returns the MembersInjector interface, so callers
   * depend only on injectMembers.
   */
  public static MembersInjector<WhatsAppNotificationListener> create(
      Provider<MessagePipeline> messagePipelineProvider,
      Provider<PhoneExtractor> phoneExtractorProvider,
      Provider<ChatPhoneCache> chatPhoneCacheProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ConversationIdentityResolver> identityResolverProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new WhatsAppNotificationListener_MembersInjector(messagePipelineProvider, phoneExtractorProvider, chatPhoneCacheProvider, settingsRepositoryProvider, serviceRestarterProvider, pendingReplyRepositoryProvider, identityResolverProvider, scopeProvider);
  }

  @Override
  public void injectMembers(WhatsAppNotificationListener instance) {
    // Fields are assigned in a fixed order, with the pipeline first and the coroutine scope last.
    // Each provider is asked once per call, so injecting the same listener twice replaces every
    // field with whatever the providers return the second time.
    injectMessagePipeline(instance, messagePipelineProvider.get());
    injectPhoneExtractor(instance, phoneExtractorProvider.get());
    injectChatPhoneCache(instance, chatPhoneCacheProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectServiceRestarter(instance, serviceRestarterProvider.get());
    injectPendingReplyRepository(instance, pendingReplyRepositoryProvider.get());
    injectIdentityResolver(instance, identityResolverProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  /**
   * Each static setter can be called on its own to set a single field, for example to set just the
   * pipeline while leaving the other seven fields as they are.
   */
  public static void injectMessagePipeline(WhatsAppNotificationListener instance,
      MessagePipeline messagePipeline) {
    instance.messagePipeline = messagePipeline;
  }

  public static void injectPhoneExtractor(WhatsAppNotificationListener instance,
      PhoneExtractor phoneExtractor) {
    instance.phoneExtractor = phoneExtractor;
  }

  public static void injectChatPhoneCache(WhatsAppNotificationListener instance,
      ChatPhoneCache chatPhoneCache) {
    instance.chatPhoneCache = chatPhoneCache;
  }

  public static void injectSettingsRepository(WhatsAppNotificationListener instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectServiceRestarter(WhatsAppNotificationListener instance,
      ServiceRestarter serviceRestarter) {
    instance.serviceRestarter = serviceRestarter;
  }

  public static void injectPendingReplyRepository(WhatsAppNotificationListener instance,
      PendingReplyRepository pendingReplyRepository) {
    instance.pendingReplyRepository = pendingReplyRepository;
  }

  public static void injectIdentityResolver(WhatsAppNotificationListener instance,
      ConversationIdentityResolver identityResolver) {
    instance.identityResolver = identityResolver;
  }

  /**
   * The scope is written last, so when injectMembers is used every other field has already been
   * assigned before the scope field is.
   */
  public static void injectScope(WhatsAppNotificationListener instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
