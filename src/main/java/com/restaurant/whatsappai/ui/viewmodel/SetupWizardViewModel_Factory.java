/*
 * Builds SetupWizardViewModel instances for the dependency injector from five providers: a
 * Context, a PermissionsCoordinator, a SecurePrefsManager, a SettingsRepository and a
 * MessagePipeline. The constructor and create only store the providers, and get calls each one
 * once in field order before handing the values to newInstance. Every get therefore returns a new
 * view model.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import android.content.Context;

import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.security.SecurePrefsManager;
import com.restaurant.whatsappai.service.MessagePipeline;
import com.restaurant.whatsappai.util.PermissionsCoordinator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetupWizardViewModel_Factory implements Factory<SetupWizardViewModel> {
  /**
   * Providers rather than values are held, so building the factory resolves nothing.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PermissionsCoordinator> permissionsCoordinatorProvider;

  private final Provider<SecurePrefsManager> securePrefsProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<MessagePipeline> messagePipelineProvider;

  public SetupWizardViewModel_Factory(Provider<Context> contextProvider,
      Provider<PermissionsCoordinator> permissionsCoordinatorProvider,
      Provider<SecurePrefsManager> securePrefsProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MessagePipeline> messagePipelineProvider) {
    this.contextProvider = contextProvider;
    this.permissionsCoordinatorProvider = permissionsCoordinatorProvider;
    this.securePrefsProvider = securePrefsProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.messagePipelineProvider = messagePipelineProvider;
  }

  @Override
  public SetupWizardViewModel get() {
    // Arguments are evaluated left to right; if any provider throws, the exception propagates and
    // no view model is built.
    return newInstance(contextProvider.get(), permissionsCoordinatorProvider.get(), securePrefsProvider.get(), settingsRepositoryProvider.get(), messagePipelineProvider.get());
  }

  public static SetupWizardViewModel_Factory create(Provider<Context> contextProvider,
      Provider<PermissionsCoordinator> permissionsCoordinatorProvider,
      Provider<SecurePrefsManager> securePrefsProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MessagePipeline> messagePipelineProvider) {
    return new SetupWizardViewModel_Factory(contextProvider, permissionsCoordinatorProvider, securePrefsProvider, settingsRepositoryProvider, messagePipelineProvider);
  }

  public static SetupWizardViewModel newInstance(Context context,
      PermissionsCoordinator permissionsCoordinator, SecurePrefsManager securePrefs,
      SettingsRepository settingsRepository, MessagePipeline messagePipeline) {
    // Each parameter type is distinct, so passing them out of order fails to compile; a new
    // dependency must be added to the fields, the constructor, create, get and here together.
    return new SetupWizardViewModel(context, permissionsCoordinator, securePrefs, settingsRepository, messagePipeline);
  }
}
