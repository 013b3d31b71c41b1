/*
 * Fills ten dependency fields of an AutoReplyForegroundService that already exists, from message
 * handling and licensing to networking, scope and restart support. The constructor and create only
 * store one provider per field. injectMembers later pulls a value from each provider and passes it
 * to a static setter, which writes the service field of the matching name. The setters can also be
 * called on their own to replace a single field.
 */
package com.restaurant.whatsappai.service;

import com.restaurant.whatsappai.ai.OfflineQueueManager;
import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.license.LicenseManager;
import com.restaurant.whatsappai.notification.NotificationReplySender;
import com.restaurant.whatsappai.notification.PendingReplyRepository;
import com.restaurant.whatsappai.util.NetworkMonitor;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AutoReplyForegroundService_MembersInjector implements MembersInjector<AutoReplyForegroundService> {
  /**
   * None of these providers is queried until injectMembers runs, so building this injector creates
   * no dependency.
   */
  private final Provider<MessagePipeline> messagePipelineProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<OfflineQueueManager> offlineQueueManagerProvider;

  private final Provider<NotificationReplySender> replySenderProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  private final Provider<ChatProcessingCoordinator> processingCoordinatorProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ServiceRestarter> serviceRestarterProvider;

  /**
   * The parameter order here fixes which provider feeds which field. Since every type is distinct,
   * a mix-up fails to compile instead of wiring the wrong object.
   */
  public AutoReplyForegroundService_MembersInjector(
      Provider<MessagePipeline> messagePipelineProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider,
      Provider<NotificationReplySender> replySenderProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ChatProcessingCoordinator> processingCoordinatorProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider,
      Provider<ServiceRestarter> serviceRestarterProvider) {
    this.messagePipelineProvider = messagePipelineProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.offlineQueueManagerProvider = offlineQueueManagerProvider;
    this.replySenderProvider = replySenderProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.processingCoordinatorProvider = processingCoordinatorProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.scopeProvider = scopeProvider;
    this.serviceRestarterProvider = serviceRestarterProvider;
  }

  /**
   * Same as the constructor, but typed as the MembersInjector interface so callers depend only on
   * injectMembers.
   */
  public static MembersInjector<AutoReplyForegroundService> create(
      Provider<MessagePipeline> messagePipelineProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<OfflineQueueManager> offlineQueueManagerProvider,
      Provider<NotificationReplySender> replySenderProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<ChatProcessingCoordinator> processingCoordinatorProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider,
      Provider<ServiceRestarter> serviceRestarterProvider) {
    return new AutoReplyForegroundService_MembersInjector(messagePipelineProvider, licenseManagerProvider, settingsRepositoryProvider, offlineQueueManagerProvider, replySenderProvider, pendingReplyRepositoryProvider, processingCoordinatorProvider, networkMonitorProvider, scopeProvider, serviceRestarterProvider);
  }

  @Override
  public void injectMembers(AutoReplyForegroundService instance) {
    // If a provider throws partway through, the fields written before it keep their new values and
    // the later ones are left untouched.
    injectMessagePipeline(instance, messagePipelineProvider.get());
    injectLicenseManager(instance, licenseManagerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectOfflineQueueManager(instance, offlineQueueManagerProvider.get());
    injectReplySender(instance, replySenderProvider.get());
    injectPendingReplyRepository(instance, pendingReplyRepositoryProvider.get());
    injectProcessingCoordinator(instance, processingCoordinatorProvider.get());
    injectNetworkMonitor(instance, networkMonitorProvider.get());
    injectScope(instance, scopeProvider.get());
    injectServiceRestarter(instance, serviceRestarterProvider.get());
  }

  /**
   * Each static setter is a plain field assignment with no validation. The target fields must
   * therefore stay non-private for these writes to compile.
   */
  public static void injectMessagePipeline(AutoReplyForegroundService instance,
      MessagePipeline messagePipeline) {
    instance.messagePipeline = messagePipeline;
  }

  public static void injectLicenseManager(AutoReplyForegroundService instance,
      LicenseManager licenseManager) {
    instance.licenseManager = licenseManager;
  }

  public static void injectSettingsRepository(AutoReplyForegroundService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectOfflineQueueManager(AutoReplyForegroundService instance,
      OfflineQueueManager offlineQueueManager) {
    instance.offlineQueueManager = offlineQueueManager;
  }

  public static void injectReplySender(AutoReplyForegroundService instance,
      NotificationReplySender replySender) {
    instance.replySender = replySender;
  }

  public static void injectPendingReplyRepository(AutoReplyForegroundService instance,
      PendingReplyRepository pendingReplyRepository) {
    instance.pendingReplyRepository = pendingReplyRepository;
  }

  public static void injectProcessingCoordinator(AutoReplyForegroundService instance,
      ChatProcessingCoordinator processingCoordinator) {
    instance.processingCoordinator = processingCoordinator;
  }

  public static void injectNetworkMonitor(AutoReplyForegroundService instance,
      NetworkMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  /**
   * The scope is stored as given. This injector neither creates nor cancels it, so its lifetime is
   * decided by whoever supplies it.
   */
  public static void injectScope(AutoReplyForegroundService instance, CoroutineScope scope) {
    instance.scope = scope;
  }

  /**
   * Assigned last, after every other field of the service has been set.
   */
  public static void injectServiceRestarter(AutoReplyForegroundService instance,
      ServiceRestarter serviceRestarter) {
    instance.serviceRestarter = serviceRestarter;
  }
}
