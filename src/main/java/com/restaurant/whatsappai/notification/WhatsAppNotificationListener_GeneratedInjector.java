package com.restaurant.whatsappai.notification;

/**
 * Declares a single hook that fills the injected fields of a WhatsAppNotificationListener
 * instance.
 */
public interface WhatsAppNotificationListener_GeneratedInjector {
  void injectWhatsAppNotificationListener(WhatsAppNotificationListener listener);
}
