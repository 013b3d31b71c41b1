/*
 * Implements the worker's assisted factory by forwarding the Context and WorkerParameters of each
 * run to LicenseHeartbeatWorker_Factory. That factory adds the LicenseManager from its stored
 * provider.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class LicenseHeartbeatWorker_AssistedFactory_Impl implements LicenseHeartbeatWorker_AssistedFactory {
  private final LicenseHeartbeatWorker_Factory delegateFactory;

  LicenseHeartbeatWorker_AssistedFactory_Impl(LicenseHeartbeatWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LicenseHeartbeatWorker create(Context context, WorkerParameters workerParams) {
    // Builds a new worker on every call. The provided LicenseManager is fetched inside
    // delegateFactory.get, not here.
    return delegateFactory.get(context, workerParams);
  }

  /**
   * Both static creators wrap one new implementation in an InstanceFactory, whose get() returns
   * that same object every time. They differ only in the Provider interface they return.
   */
  public static Provider<LicenseHeartbeatWorker_AssistedFactory> create(
      LicenseHeartbeatWorker_Factory delegateFactory) {
    return InstanceFactory.create(new LicenseHeartbeatWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<LicenseHeartbeatWorker_AssistedFactory> createFactoryProvider(
      LicenseHeartbeatWorker_Factory delegateFactory) {
    return InstanceFactory.create(new LicenseHeartbeatWorker_AssistedFactory_Impl(delegateFactory));
  }
}
