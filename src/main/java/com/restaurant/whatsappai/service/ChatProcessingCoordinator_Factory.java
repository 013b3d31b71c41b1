/*
 * Supplies ChatProcessingCoordinator objects, which need no dependencies. create always returns
 * one shared factory held in a lazily loaded holder class, while get and newInstance each build a
 * new coordinator.
 */
package com.restaurant.whatsappai.service;

import dagger.internal.Factory;

public final class ChatProcessingCoordinator_Factory implements Factory<ChatProcessingCoordinator> {
  @Override
  public ChatProcessingCoordinator get() {
    return newInstance();
  }

  public static ChatProcessingCoordinator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChatProcessingCoordinator newInstance() {
    return new ChatProcessingCoordinator();
  }

  private static final class InstanceHolder {
    private static final ChatProcessingCoordinator_Factory INSTANCE = new ChatProcessingCoordinator_Factory();
  }
}
