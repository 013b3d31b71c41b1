/*
 * Exposes the AwayMessageViewModel key string through one lazily created shared factory. get() and
 * provide() both return the value from KeyModule.provide().
 */
package com.restaurant.whatsappai.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AwayMessageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AwayMessageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Throws a NullPointerException if KeyModule.provide() returns null. That cannot happen with its
   * fixed literal.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AwayMessageViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder idiom lets class initialisation create the single instance on the first call to
   * create(), with no locking code.
   */
  private static final class InstanceHolder {
    private static final AwayMessageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AwayMessageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
