/*
 * Registers SetupWizardViewModel with Dagger: BindsModule puts it into a map of ViewModel
 * instances keyed by its fully qualified class name, and KeyModule adds that same name to a set of
 * strings.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SetupWizardViewModel_HiltModules {
  private SetupWizardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel")
    public abstract ViewModel binds(SetupWizardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel";
    }
  }
}
