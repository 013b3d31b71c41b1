/*
 * Registers PermissionsViewModel with Hilt: KeyModule adds its fully qualified class name to a
 * string set, and BindsModule maps that same name to the instance.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PermissionsViewModel_HiltModules {
  private PermissionsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Has to match the StringKey on binds exactly, so a rename or package move of the class must
      // change both strings.
      return "com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel")
    public abstract ViewModel binds(PermissionsViewModel viewModel);
  }
}
