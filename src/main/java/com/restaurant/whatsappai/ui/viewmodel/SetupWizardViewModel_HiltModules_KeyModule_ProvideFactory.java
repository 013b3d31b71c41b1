/*
 * Dagger factory for the class-name string that KeyModule contributes; create hands out one shared
 * stateless instance, and get delegates to provide, which checks that the KeyModule result is
 * non-null.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SetupWizardViewModel_HiltModules.KeyModule.provide());
  }

  // The nested holder delays building that instance until create first touches it, relying on lazy
  // class initialization.
  private static final class InstanceHolder {
    private static final SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
