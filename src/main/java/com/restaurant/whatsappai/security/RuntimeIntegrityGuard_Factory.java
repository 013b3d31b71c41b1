/*
 * Builds RuntimeIntegrityGuard objects through a no-argument constructor. The factory has no
 * state, so create() hands out one shared factory instance, while get() still constructs a new
 * guard on each call.
 */
package com.restaurant.whatsappai.security;

import dagger.internal.Factory;

public final class RuntimeIntegrityGuard_Factory implements Factory<RuntimeIntegrityGuard> {
  @Override
  public RuntimeIntegrityGuard get() {
    return newInstance();
  }

  public static RuntimeIntegrityGuard_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RuntimeIntegrityGuard newInstance() {
    return new RuntimeIntegrityGuard();
  }

  /**
   * Holder idiom: the shared factory is created on first access to INSTANCE, and class
   * initialization ensures a single instance across threads.
   */
  private static final class InstanceHolder {
    private static final RuntimeIntegrityGuard_Factory INSTANCE = new RuntimeIntegrityGuard_Factory();
  }
}
