/*
 * Builds AppUpdateManager for Dagger from three providers: a Context, a LicenseApi and a
 * SecurePrefsManager. create stores the providers. Each get call asks every provider for its
 * current value and passes the values to newInstance, which calls the constructor in the same
 * order.
 */
package com.restaurant.whatsappai.update;

import android.content.Context;

import com.restaurant.whatsappai.license.LicenseApi;
import com.restaurant.whatsappai.security.SecurePrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppUpdateManager_Factory implements Factory<AppUpdateManager> {
  // Providers are kept rather than values, so no dependency is resolved until get runs.
  private final Provider<Context> contextProvider;

  private final Provider<LicenseApi> licenseApiProvider;

  private final Provider<SecurePrefsManager> securePrefsProvider;

  public AppUpdateManager_Factory(Provider<Context> contextProvider,
      Provider<LicenseApi> licenseApiProvider, Provider<SecurePrefsManager> securePrefsProvider) {
    this.contextProvider = contextProvider;
    this.licenseApiProvider = licenseApiProvider;
    this.securePrefsProvider = securePrefsProvider;
  }

  @Override
  public AppUpdateManager get() {
    return newInstance(contextProvider.get(), licenseApiProvider.get(), securePrefsProvider.get());
  }

  public static AppUpdateManager_Factory create(Provider<Context> contextProvider,
      Provider<LicenseApi> licenseApiProvider, Provider<SecurePrefsManager> securePrefsProvider) {
    return new AppUpdateManager_Factory(contextProvider, licenseApiProvider, securePrefsProvider);
  }

  // Static, so callers that already hold the three dependencies can build an AppUpdateManager
  // without a factory; the argument order matches the constructor.
  public static AppUpdateManager newInstance(Context context, LicenseApi licenseApi,
      SecurePrefsManager securePrefs) {
    return new AppUpdateManager(context, licenseApi, securePrefs);
  }
}
