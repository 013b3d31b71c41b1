/*
 * Fills RestaurantApp's twelve dependency fields from Dagger providers. The constructor and create
 * only store the providers; nothing is fetched until injectMembers runs. injectMembers then calls
 * each provider once and writes the result through a static per-field setter, in a fixed order
 * from the worker factory through to the application scope. Each setter assigns the field
 * directly, so the fields must not be private, and they keep their prior values, null by default,
 * until injectMembers has run.
 */
package com.restaurant.whatsappai;

import androidx.hilt.work.HiltWorkerFactory;

import com.restaurant.whatsappai.data.ConversationIdMigrator;
import com.restaurant.whatsappai.data.FirstRunSeeder;
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository;
import com.restaurant.whatsappai.data.repository.InventoryRepository;
import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.license.LicenseForegroundSync;
import com.restaurant.whatsappai.license.LicenseManager;
import com.restaurant.whatsappai.security.RuntimeIntegrityGuard;
import com.restaurant.whatsappai.security.SecurePrefsManager;
import com.restaurant.whatsappai.service.ServiceRestarter;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RestaurantApp_MembersInjector implements MembersInjector<RestaurantApp> {
  // Each provider is asked for a value only inside injectMembers, so whether a fresh or a shared
  // object comes back depends on that binding's scope in the component, not on this class.
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<BusinessHoursRepository> businessHoursRepositoryProvider;

  private final Provider<InventoryRepository> inventoryRepositoryProvider;

  private final Provider<FirstRunSeeder> firstRunSeederProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<LicenseForegroundSync> licenseForegroundSyncProvider;

  private final Provider<ServiceRestarter> serviceRestarterProvider;

  private final Provider<RuntimeIntegrityGuard> runtimeIntegrityGuardProvider;

  private final Provider<ConversationIdMigrator> conversationIdMigratorProvider;

  private final Provider<SecurePrefsManager> securePrefsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  // Only stores the providers; no dependency is built here, so a failing binding surfaces later,
  // during injectMembers.
  public RestaurantApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BusinessHoursRepository> businessHoursRepositoryProvider,
      Provider<InventoryRepository> inventoryRepositoryProvider,
      Provider<FirstRunSeeder> firstRunSeederProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<LicenseForegroundSync> licenseForegroundSyncProvider,
      Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<RuntimeIntegrityGuard> runtimeIntegrityGuardProvider,
      Provider<ConversationIdMigrator> conversationIdMigratorProvider,
      Provider<SecurePrefsManager> securePrefsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.businessHoursRepositoryProvider = businessHoursRepositoryProvider;
    this.inventoryRepositoryProvider = inventoryRepositoryProvider;
    this.firstRunSeederProvider = firstRunSeederProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.licenseForegroundSyncProvider = licenseForegroundSyncProvider;
    this.serviceRestarterProvider = serviceRestarterProvider;
    this.runtimeIntegrityGuardProvider = runtimeIntegrityGuardProvider;
    this.conversationIdMigratorProvider = conversationIdMigratorProvider;
    this.securePrefsProvider = securePrefsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  // Static factory that passes its arguments unchanged to the constructor, in the same order.
  public static MembersInjector<RestaurantApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BusinessHoursRepository> businessHoursRepositoryProvider,
      Provider<InventoryRepository> inventoryRepositoryProvider,
      Provider<FirstRunSeeder> firstRunSeederProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<LicenseForegroundSync> licenseForegroundSyncProvider,
      Provider<ServiceRestarter> serviceRestarterProvider,
      Provider<RuntimeIntegrityGuard> runtimeIntegrityGuardProvider,
      Provider<ConversationIdMigrator> conversationIdMigratorProvider,
      Provider<SecurePrefsManager> securePrefsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new RestaurantApp_MembersInjector(workerFactoryProvider, settingsRepositoryProvider, businessHoursRepositoryProvider, inventoryRepositoryProvider, firstRunSeederProvider, licenseManagerProvider, licenseForegroundSyncProvider, serviceRestarterProvider, runtimeIntegrityGuardProvider, conversationIdMigratorProvider, securePrefsProvider, applicationScopeProvider);
  }

  // Fetches and assigns in declaration order. If a provider throws, the fields before it are
  // already set and the rest keep their old values. For example, if licenseManagerProvider throws,
  // workerFactory through firstRunSeeder are filled, while licenseManager and the six fields after
  // it are left as they were. Calling this twice fetches again and overwrites all twelve fields.
  @Override
  public void injectMembers(RestaurantApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectBusinessHoursRepository(instance, businessHoursRepositoryProvider.get());
    injectInventoryRepository(instance, inventoryRepositoryProvider.get());
    injectFirstRunSeeder(instance, firstRunSeederProvider.get());
    injectLicenseManager(instance, licenseManagerProvider.get());
    injectLicenseForegroundSync(instance, licenseForegroundSyncProvider.get());
    injectServiceRestarter(instance, serviceRestarterProvider.get());
    injectRuntimeIntegrityGuard(instance, runtimeIntegrityGuardProvider.get());
    injectConversationIdMigrator(instance, conversationIdMigratorProvider.get());
    injectSecurePrefs(instance, securePrefsProvider.get());
    // The coroutine scope is assigned last, so it is the final field set when injectMembers
    // returns.
    injectApplicationScope(instance, applicationScopeProvider.get());
  }

  // The setters write the field with no null check, so passing null clears it. They can also be
  // called one at a time, without going through injectMembers.
  public static void injectWorkerFactory(RestaurantApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectSettingsRepository(RestaurantApp instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectBusinessHoursRepository(RestaurantApp instance,
      BusinessHoursRepository businessHoursRepository) {
    instance.businessHoursRepository = businessHoursRepository;
  }

  public static void injectInventoryRepository(RestaurantApp instance,
      InventoryRepository inventoryRepository) {
    instance.inventoryRepository = inventoryRepository;
  }

  public static void injectFirstRunSeeder(RestaurantApp instance, FirstRunSeeder firstRunSeeder) {
    instance.firstRunSeeder = firstRunSeeder;
  }

  public static void injectLicenseManager(RestaurantApp instance, LicenseManager licenseManager) {
    instance.licenseManager = licenseManager;
  }

  public static void injectLicenseForegroundSync(RestaurantApp instance,
      LicenseForegroundSync licenseForegroundSync) {
    instance.licenseForegroundSync = licenseForegroundSync;
  }

  public static void injectServiceRestarter(RestaurantApp instance,
      ServiceRestarter serviceRestarter) {
    instance.serviceRestarter = serviceRestarter;
  }

  public static void injectRuntimeIntegrityGuard(RestaurantApp instance,
      RuntimeIntegrityGuard runtimeIntegrityGuard) {
    instance.runtimeIntegrityGuard = runtimeIntegrityGuard;
  }

  public static void injectConversationIdMigrator(RestaurantApp instance,
      ConversationIdMigrator conversationIdMigrator) {
    instance.conversationIdMigrator = conversationIdMigrator;
  }

  // The field is named securePrefs, not after its SecurePrefsManager type, and the setter follows
  // the field name.
  public static void injectSecurePrefs(RestaurantApp instance, SecurePrefsManager securePrefs) {
    instance.securePrefs = securePrefs;
  }

  public static void injectApplicationScope(RestaurantApp instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }
}
