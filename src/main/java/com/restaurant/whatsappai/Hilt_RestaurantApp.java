/*
 * generatedComponent() and the injection step both reach the singleton component through the one
 * componentManager field. The supplier below builds that component with this application as its
 * context module.
 */
package com.restaurant.whatsappai;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of RestaurantApp. Builds the singleton component on first use and fills RestaurantApp's
 * fields once, in onCreate, before the subclass's onCreate body runs.
 */
public abstract class Hilt_RestaurantApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * This ApplicationContextModule, built around this application, is where the graph gets its
   * application context.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerRestaurantApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_RestaurantApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so a subclass that calls super.onCreate first sees
    // every @Inject field already set.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag is set before injecting, so repeated calls inject only once.
      injected = true;
      ((RestaurantApp_GeneratedInjector) generatedComponent()).injectRestaurantApp(UnsafeCasts.<RestaurantApp>unsafeCast(this));
    }
  }
}
