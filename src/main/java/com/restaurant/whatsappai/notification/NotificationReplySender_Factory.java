/*
 * Builds NotificationReplySender objects. The factory keeps a Context provider, and get() resolves
 * it and passes the Context to newInstance, which calls the constructor.
 */
package com.restaurant.whatsappai.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationReplySender_Factory implements Factory<NotificationReplySender> {
  private final Provider<Context> contextProvider;

  public NotificationReplySender_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationReplySender get() {
    return newInstance(contextProvider.get());
  }

  public static NotificationReplySender_Factory create(Provider<Context> contextProvider) {
    return new NotificationReplySender_Factory(contextProvider);
  }

  /**
   * Static entry point that needs no factory when a Context is already in hand. It passes the
   * argument straight to the constructor without checking it.
   */
  public static NotificationReplySender newInstance(Context context) {
    return new NotificationReplySender(context);
  }
}
