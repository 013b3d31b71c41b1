/*
 * Declares the single method that injects fields into an AppUpdateReceiver.
 */
package com.restaurant.whatsappai.service;

public interface AppUpdateReceiver_GeneratedInjector {
  void injectAppUpdateReceiver(AppUpdateReceiver appUpdateReceiver);
}
