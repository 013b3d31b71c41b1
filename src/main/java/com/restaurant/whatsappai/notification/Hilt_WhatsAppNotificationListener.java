/*
 * Gives the notification listener service its fields from the application's dependency graph. The
 * component manager is created lazily, at most once, and generatedComponent delegates to it.
 * inject casts that component to the listener's injector and fills this instance.
 */
package com.restaurant.whatsappai.notification;

import android.service.notification.NotificationListenerService;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of the @AndroidEntryPoint listener. Fields are injected once, in onCreate before the
 * framework's own onCreate, through the service component of the application.
 */
public abstract class Hilt_WhatsAppNotificationListener extends NotificationListenerService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked first read see a fully built
    // manager, and the second check inside the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    // The flag turns repeat calls into no-ops, so fields are injected once per instance.
    if (!injected) {
      injected = true;
      ((WhatsAppNotificationListener_GeneratedInjector) this.generatedComponent()).injectWhatsAppNotificationListener(UnsafeCasts.<WhatsAppNotificationListener>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }
}
