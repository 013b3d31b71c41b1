/*
 * Builds ChatPhoneCache objects for the dependency graph. get() pulls a Context from the held
 * provider and passes it to newInstance, which calls the constructor, so each get() call yields a
 * new cache object.
 */
package com.restaurant.whatsappai.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatPhoneCache_Factory implements Factory<ChatPhoneCache> {
  private final Provider<Context> contextProvider;

  public ChatPhoneCache_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatPhoneCache get() {
    return newInstance(contextProvider.get());
  }

  public static ChatPhoneCache_Factory create(Provider<Context> contextProvider) {
    return new ChatPhoneCache_Factory(contextProvider);
  }

  public static ChatPhoneCache newInstance(Context context) {
    return new ChatPhoneCache(context);
  }
}
