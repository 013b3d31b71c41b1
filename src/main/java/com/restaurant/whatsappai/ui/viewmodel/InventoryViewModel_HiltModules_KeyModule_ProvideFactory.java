/*
 * Exposes the InventoryViewModel key string as a stateless Factory, reused through one lazily
 * created shared instance.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InventoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InventoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws NullPointerException if the value were null; the constant returned by KeyModule never
    // is.
    return Preconditions.checkNotNullFromProvides(InventoryViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final InventoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InventoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
