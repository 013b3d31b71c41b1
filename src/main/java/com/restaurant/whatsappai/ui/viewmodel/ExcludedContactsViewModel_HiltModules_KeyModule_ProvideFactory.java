/*
 * Supplies the ExcludedContactsViewModel key string through a stateless Factory whose create
 * returns one shared instance.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExcludedContactsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExcludedContactsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ExcludedContactsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized only when create first touches it, so the single instance is
     * created lazily and thread-safely under Java class initialization rules.
     */
    private static final ExcludedContactsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExcludedContactsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
