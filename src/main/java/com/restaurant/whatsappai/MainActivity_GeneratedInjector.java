/*
 * Declares one method that accepts a MainActivity instance for injection.
 */
package com.restaurant.whatsappai;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
