/*
 * Provides the two Hilt entries for CalendarViewModel: a ViewModel map binding keyed by its class
 * name, and the same name added to a string set. Both use one identical literal, so a name from
 * the set finds its map entry.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CalendarViewModel_HiltModules {
  private CalendarViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel")
    public abstract ViewModel binds(CalendarViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The return value is a constant literal and never null. It must stay equal to the map key
     * above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel";
    }
  }
}
