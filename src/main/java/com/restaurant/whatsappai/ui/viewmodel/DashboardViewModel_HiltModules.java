/*
 * Registers DashboardViewModel in two ways. BindsModule adds it to the ViewModel map keyed by its
 * fully qualified class name, and KeyModule adds that same name to a string set. Both hold one
 * identical literal, so a name from the set resolves to the map entry.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DashboardViewModel_HiltModules {
  private DashboardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel")
    public abstract ViewModel binds(DashboardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant literal that is never null. It must remain identical to the map key
     * above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel";
    }
  }
}
