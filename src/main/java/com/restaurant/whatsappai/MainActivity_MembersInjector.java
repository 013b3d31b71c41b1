/*
 * Fills three fields of a MainActivity from Dagger providers. The constructor or create stores one
 * provider per dependency. injectMembers then calls get on each provider and passes the result to
 * a static setter that writes the field directly. The static setters can also be called on their
 * own to set a single field.
 */
package com.restaurant.whatsappai;

import com.restaurant.whatsappai.license.LicenseManager;
import com.restaurant.whatsappai.security.SecurePrefsManager;
import com.restaurant.whatsappai.util.PermissionHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<SecurePrefsManager> securePrefsProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  /**
   * Stores the providers without resolving them; nothing is fetched until injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<LicenseManager> licenseManagerProvider,
      Provider<SecurePrefsManager> securePrefsProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
    this.securePrefsProvider = securePrefsProvider;
    this.permissionHelperProvider = permissionHelperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SecurePrefsManager> securePrefsProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    return new MainActivity_MembersInjector(licenseManagerProvider, securePrefsProvider, permissionHelperProvider);
  }

  /**
   * Every call asks each provider again and assigns whatever get returns at that moment, in a
   * fixed order: license manager, prefs, permission helper.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectLicenseManager(instance, licenseManagerProvider.get());
    injectSecurePrefs(instance, securePrefsProvider.get());
    injectPermissionHelper(instance, permissionHelperProvider.get());
  }

  /**
   * Writes the field directly, so MainActivity must leave it visible within this package.
   */
  public static void injectLicenseManager(MainActivity instance, LicenseManager licenseManager) {
    instance.licenseManager = licenseManager;
  }

  public static void injectSecurePrefs(MainActivity instance, SecurePrefsManager securePrefs) {
    instance.securePrefs = securePrefs;
  }

  public static void injectPermissionHelper(MainActivity instance,
      PermissionHelper permissionHelper) {
    instance.permissionHelper = permissionHelper;
  }
}
