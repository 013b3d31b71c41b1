package com.restaurant.whatsappai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of AppUpdateReceiver. The system creates a new receiver per broadcast; its fields are injected
 * from the application's component on the first onReceive, before the subclass body runs.
 */
public abstract class Hilt_AppUpdateReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((AppUpdateReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectAppUpdateReceiver(UnsafeCasts.<AppUpdateReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
