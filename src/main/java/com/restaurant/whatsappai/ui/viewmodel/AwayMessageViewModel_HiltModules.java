/*
 * Registers AwayMessageViewModel in two ways. BindsModule adds it to the ViewModel map under its
 * fully qualified class name. KeyModule adds the same name to a string set. The two literals are
 * identical, so a name from the set resolves to the map entry.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AwayMessageViewModel_HiltModules {
  private AwayMessageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel")
    public abstract ViewModel binds(AwayMessageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant literal, so it never yields null. Keep it identical to the map key above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel";
    }
  }
}
