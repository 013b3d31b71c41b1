/*
 * Declares the single method that injects fields into a BootReceiver.
 */
package com.restaurant.whatsappai.service;

public interface BootReceiver_GeneratedInjector {
  void injectBootReceiver(BootReceiver bootReceiver);
}
