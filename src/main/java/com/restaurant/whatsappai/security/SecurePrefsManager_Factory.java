/*
 * Builds SecurePrefsManager objects. get() takes a Context from the stored provider and
 * newInstance passes it to the constructor, so each call yields a new manager bound to whatever
 * Context the provider returns at that moment.
 */
package com.restaurant.whatsappai.security;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecurePrefsManager_Factory implements Factory<SecurePrefsManager> {
  private final Provider<Context> contextProvider;

  public SecurePrefsManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SecurePrefsManager get() {
    return newInstance(contextProvider.get());
  }

  public static SecurePrefsManager_Factory create(Provider<Context> contextProvider) {
    return new SecurePrefsManager_Factory(contextProvider);
  }

  public static SecurePrefsManager newInstance(Context context) {
    return new SecurePrefsManager(context);
  }
}
