/*
 * Builds SettingsViewModel instances for the dependency injector from eleven providers, covering
 * an Android Context, settings and chat-message repositories, license handling, the message
 * pipeline and its merge debouncer, package installation, the auto-reply lifecycle, language
 * pivoting, session reset and the OpenRouter client. The constructor and create only store the
 * providers, and no dependency is resolved until get runs. get then calls every provider once, in
 * field order, and passes the results to newInstance, which calls the SettingsViewModel
 * constructor directly. Each get therefore builds a fresh view model, while sharing of the
 * dependencies themselves depends on how their providers are bound.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import android.content.Context;

import com.restaurant.whatsappai.ai.LanguagePivotService;
import com.restaurant.whatsappai.ai.OpenRouterService;
import com.restaurant.whatsappai.data.repository.ChatMessageRepository;
import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.license.LicenseManager;
import com.restaurant.whatsappai.merge.MessageMergeDebouncer;
import com.restaurant.whatsappai.service.AutoReplyLifecycle;
import com.restaurant.whatsappai.service.MessagePipeline;
import com.restaurant.whatsappai.service.SessionResetHelper;
import com.restaurant.whatsappai.util.PackageInstallHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Each field holds a provider, not a value, so no dependency is created when the factory is
   * built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<MessagePipeline> messagePipelineProvider;

  private final Provider<MessageMergeDebouncer> mergeDebouncerProvider;

  private final Provider<PackageInstallHelper> packageInstallHelperProvider;

  private final Provider<AutoReplyLifecycle> autoReplyLifecycleProvider;

  private final Provider<LanguagePivotService> languagePivotServiceProvider;

  private final Provider<ChatMessageRepository> chatMessageRepositoryProvider;

  private final Provider<SessionResetHelper> sessionResetHelperProvider;

  private final Provider<OpenRouterService> openRouterServiceProvider;

  /**
   * Parameter order is shared with create and the other methods; every parameter type is distinct,
   * so a swap breaks compilation instead of misrouting a dependency.
   */
  public SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<MessagePipeline> messagePipelineProvider,
      Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<PackageInstallHelper> packageInstallHelperProvider,
      Provider<AutoReplyLifecycle> autoReplyLifecycleProvider,
      Provider<LanguagePivotService> languagePivotServiceProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<SessionResetHelper> sessionResetHelperProvider,
      Provider<OpenRouterService> openRouterServiceProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.messagePipelineProvider = messagePipelineProvider;
    this.mergeDebouncerProvider = mergeDebouncerProvider;
    this.packageInstallHelperProvider = packageInstallHelperProvider;
    this.autoReplyLifecycleProvider = autoReplyLifecycleProvider;
    this.languagePivotServiceProvider = languagePivotServiceProvider;
    this.chatMessageRepositoryProvider = chatMessageRepositoryProvider;
    this.sessionResetHelperProvider = sessionResetHelperProvider;
    this.openRouterServiceProvider = openRouterServiceProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are called left to right, so any side effect of building one dependency happens
    // before the next; if any provider throws, no view model is created and the exception reaches
    // the caller.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), licenseManagerProvider.get(), messagePipelineProvider.get(), mergeDebouncerProvider.get(), packageInstallHelperProvider.get(), autoReplyLifecycleProvider.get(), languagePivotServiceProvider.get(), chatMessageRepositoryProvider.get(), sessionResetHelperProvider.get(), openRouterServiceProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<MessagePipeline> messagePipelineProvider,
      Provider<MessageMergeDebouncer> mergeDebouncerProvider,
      Provider<PackageInstallHelper> packageInstallHelperProvider,
      Provider<AutoReplyLifecycle> autoReplyLifecycleProvider,
      Provider<LanguagePivotService> languagePivotServiceProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<SessionResetHelper> sessionResetHelperProvider,
      Provider<OpenRouterService> openRouterServiceProvider) {
    // Static entry point that mirrors the constructor so callers need not use new; the providers
    // are stored unchanged.
    return new SettingsViewModel_Factory(contextProvider, settingsRepositoryProvider, licenseManagerProvider, messagePipelineProvider, mergeDebouncerProvider, packageInstallHelperProvider, autoReplyLifecycleProvider, languagePivotServiceProvider, chatMessageRepositoryProvider, sessionResetHelperProvider, openRouterServiceProvider);
  }

  /**
   * Takes ready-made dependencies, so it can build a SettingsViewModel without any providers, for
   * example when the caller already holds every instance.
   */
  public static SettingsViewModel newInstance(Context context,
      SettingsRepository settingsRepository, LicenseManager licenseManager,
      MessagePipeline messagePipeline, MessageMergeDebouncer mergeDebouncer,
      PackageInstallHelper packageInstallHelper, AutoReplyLifecycle autoReplyLifecycle,
      LanguagePivotService languagePivotService, ChatMessageRepository chatMessageRepository,
      SessionResetHelper sessionResetHelper, OpenRouterService openRouterService) {
    // Arguments pass straight through in parameter order; adding a dependency means extending the
    // field list, the constructor, create, get and this method in step.
    return new SettingsViewModel(context, settingsRepository, licenseManager, messagePipeline, mergeDebouncer, packageInstallHelper, autoReplyLifecycle, languagePivotService, chatMessageRepository, sessionResetHelper, openRouterService);
  }
}
