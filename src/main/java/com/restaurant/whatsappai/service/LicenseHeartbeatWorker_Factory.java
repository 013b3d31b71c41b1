/*
 * Builds LicenseHeartbeatWorker objects by combining the Context and WorkerParameters supplied for
 * each run with a LicenseManager taken from a stored provider.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.restaurant.whatsappai.license.LicenseManager;

import javax.inject.Provider;

public final class LicenseHeartbeatWorker_Factory {
  private final Provider<LicenseManager> licenseManagerProvider;

  public LicenseHeartbeatWorker_Factory(Provider<LicenseManager> licenseManagerProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
  }

  /**
   * The provider is queried on every call, so each worker gets whatever LicenseManager the
   * provider returns at that moment.
   */
  public LicenseHeartbeatWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, licenseManagerProvider.get());
  }

  public static LicenseHeartbeatWorker_Factory create(
      Provider<LicenseManager> licenseManagerProvider) {
    return new LicenseHeartbeatWorker_Factory(licenseManagerProvider);
  }

  public static LicenseHeartbeatWorker newInstance(Context context, WorkerParameters workerParams,
      LicenseManager licenseManager) {
    return new LicenseHeartbeatWorker(context, workerParams, licenseManager);
  }
}
