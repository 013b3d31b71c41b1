/*
 * Declares the single method that injects fields into an AutoReplyForegroundService.
 */
package com.restaurant.whatsappai.service;

public interface AutoReplyForegroundService_GeneratedInjector {
  void injectAutoReplyForegroundService(AutoReplyForegroundService autoReplyForegroundService);
}
