/*
 * Builds OrderAlertNotifier objects from a Context provider. The provider is only queried inside
 * get(), so creating the factory through create() or the constructor does not yet touch any
 * Context.
 */
package com.restaurant.whatsappai.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderAlertNotifier_Factory implements Factory<OrderAlertNotifier> {
  private final Provider<Context> contextProvider;

  public OrderAlertNotifier_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OrderAlertNotifier get() {
    return newInstance(contextProvider.get());
  }

  public static OrderAlertNotifier_Factory create(Provider<Context> contextProvider) {
    return new OrderAlertNotifier_Factory(contextProvider);
  }

  public static OrderAlertNotifier newInstance(Context context) {
    return new OrderAlertNotifier(context);
  }
}
