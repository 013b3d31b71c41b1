/*
 * Exposes the DealsViewModel key string as a stateless Factory, served from one lazily created
 * shared instance.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DealsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DealsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws NullPointerException if the provided value were null; the constant string here never
    // is.
    return Preconditions.checkNotNullFromProvides(DealsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DealsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DealsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
