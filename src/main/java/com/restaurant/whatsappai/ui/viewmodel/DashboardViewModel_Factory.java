/*
 * Builds DashboardViewModel from thirteen providers. They cover the Android Context, five data
 * repositories, the license manager, network monitoring, service and install helpers, the
 * auto-reply lifecycle, permissions and app updates. create() and the constructor only keep the
 * providers. Each get() resolves all thirteen and passes them positionally to newInstance, which
 * calls the constructor, so every call yields a new view model. No provider is touched until get()
 * runs.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import android.content.Context;

import com.restaurant.whatsappai.data.repository.ChatMessageRepository;
import com.restaurant.whatsappai.data.repository.InventoryRepository;
import com.restaurant.whatsappai.data.repository.OrderRepository;
import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.license.LicenseManager;
import com.restaurant.whatsappai.notification.PendingReplyRepository;
import com.restaurant.whatsappai.service.AutoReplyLifecycle;
import com.restaurant.whatsappai.update.AppUpdateManager;
import com.restaurant.whatsappai.util.NetworkMonitor;
import com.restaurant.whatsappai.util.PackageInstallHelper;
import com.restaurant.whatsappai.util.PermissionsCoordinator;
import com.restaurant.whatsappai.util.ServiceRunningHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The thirteen final provider fields are set once in the constructor and only read in get(). This
 * makes the factory reusable for any number of view models.
 */
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  /**
   * Which Context reaches the view model depends entirely on whatever this provider returns.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<InventoryRepository> inventoryRepositoryProvider;

  private final Provider<ChatMessageRepository> chatMessageRepositoryProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<ServiceRunningHelper> serviceRunningHelperProvider;

  private final Provider<PackageInstallHelper> packageInstallHelperProvider;

  private final Provider<AutoReplyLifecycle> autoReplyLifecycleProvider;

  private final Provider<PermissionsCoordinator> permissionsCoordinatorProvider;

  private final Provider<AppUpdateManager> appUpdateManagerProvider;

  /**
   * Stores each provider in the field of the same name without checking for null. A null provider
   * only fails later, when get() calls it.
   */
  public DashboardViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<InventoryRepository> inventoryRepositoryProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<ServiceRunningHelper> serviceRunningHelperProvider,
      Provider<PackageInstallHelper> packageInstallHelperProvider,
      Provider<AutoReplyLifecycle> autoReplyLifecycleProvider,
      Provider<PermissionsCoordinator> permissionsCoordinatorProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.inventoryRepositoryProvider = inventoryRepositoryProvider;
    this.chatMessageRepositoryProvider = chatMessageRepositoryProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.serviceRunningHelperProvider = serviceRunningHelperProvider;
    this.packageInstallHelperProvider = packageInstallHelperProvider;
    this.autoReplyLifecycleProvider = autoReplyLifecycleProvider;
    this.permissionsCoordinatorProvider = permissionsCoordinatorProvider;
    this.appUpdateManagerProvider = appUpdateManagerProvider;
  }

  /**
   * Calls each provider once, in the order of the newInstance parameters: contextProvider first
   * and appUpdateManagerProvider last. If any provider throws, the later providers are not asked
   * and no view model is built. Whether two view models share, for example, one NetworkMonitor
   * depends on how that provider scopes it, not on this factory. Adding a dependency means
   * changing the field list, the constructor, create(), this call and newInstance together,
   * keeping one order throughout.
   */
  @Override
  public DashboardViewModel get() {
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), orderRepositoryProvider.get(), inventoryRepositoryProvider.get(), chatMessageRepositoryProvider.get(), pendingReplyRepositoryProvider.get(), licenseManagerProvider.get(), networkMonitorProvider.get(), serviceRunningHelperProvider.get(), packageInstallHelperProvider.get(), autoReplyLifecycleProvider.get(), permissionsCoordinatorProvider.get(), appUpdateManagerProvider.get());
  }

  /**
   * Equivalent to the constructor. The parameter order here must stay aligned with the
   * constructor, because several parameters are providers of repositories and a mix-up is easy to
   * miss when reading.
   */
  public static DashboardViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<InventoryRepository> inventoryRepositoryProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<ServiceRunningHelper> serviceRunningHelperProvider,
      Provider<PackageInstallHelper> packageInstallHelperProvider,
      Provider<AutoReplyLifecycle> autoReplyLifecycleProvider,
      Provider<PermissionsCoordinator> permissionsCoordinatorProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider) {
    return new DashboardViewModel_Factory(contextProvider, settingsRepositoryProvider, orderRepositoryProvider, inventoryRepositoryProvider, chatMessageRepositoryProvider, pendingReplyRepositoryProvider, licenseManagerProvider, networkMonitorProvider, serviceRunningHelperProvider, packageInstallHelperProvider, autoReplyLifecycleProvider, permissionsCoordinatorProvider, appUpdateManagerProvider);
  }

  /**
   * Forwards all thirteen values to the DashboardViewModel constructor unchanged and without null
   * checks. Every parameter type is distinct, so a swapped pair fails to compile instead of wiring
   * the wrong object.
   */
  public static DashboardViewModel newInstance(Context context, SettingsRepository settingsRepository,
      OrderRepository orderRepository, InventoryRepository inventoryRepository,
      ChatMessageRepository chatMessageRepository, PendingReplyRepository pendingReplyRepository,
      LicenseManager licenseManager, NetworkMonitor networkMonitor,
      ServiceRunningHelper serviceRunningHelper, PackageInstallHelper packageInstallHelper,
      AutoReplyLifecycle autoReplyLifecycle, PermissionsCoordinator permissionsCoordinator,
      AppUpdateManager appUpdateManager) {
    return new DashboardViewModel(context, settingsRepository, orderRepository, inventoryRepository, chatMessageRepository, pendingReplyRepository, licenseManager, networkMonitor, serviceRunningHelper, packageInstallHelper, autoReplyLifecycle, permissionsCoordinator, appUpdateManager);
  }
}
