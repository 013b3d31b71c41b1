/*
 * Builds PermissionsCoordinator for Dagger from a Context, a PermissionHelper and a
 * SecurePrefsManager, each held as a provider. create stores the three providers, and get asks
 * each one for its value in constructor order before passing them to newInstance. Whether
 * coordinators share one PermissionHelper depends on how that provider is bound, not on this
 * class.
 */
package com.restaurant.whatsappai.util;

import android.content.Context;

import com.restaurant.whatsappai.security.SecurePrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionsCoordinator_Factory implements Factory<PermissionsCoordinator> {
  private final Provider<Context> contextProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<SecurePrefsManager> securePrefsProvider;

  public PermissionsCoordinator_Factory(Provider<Context> contextProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<SecurePrefsManager> securePrefsProvider) {
    this.contextProvider = contextProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.securePrefsProvider = securePrefsProvider;
  }

  @Override
  public PermissionsCoordinator get() {
    // Providers are read only here, so each coordinator receives whatever the three providers
    // return at the moment get runs.
    return newInstance(contextProvider.get(), permissionHelperProvider.get(), securePrefsProvider.get());
  }

  public static PermissionsCoordinator_Factory create(Provider<Context> contextProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<SecurePrefsManager> securePrefsProvider) {
    return new PermissionsCoordinator_Factory(contextProvider, permissionHelperProvider, securePrefsProvider);
  }

  public static PermissionsCoordinator newInstance(Context context,
      PermissionHelper permissionHelper, SecurePrefsManager securePrefs) {
    return new PermissionsCoordinator(context, permissionHelper, securePrefs);
  }
}
