package com.restaurant.whatsappai.util

/** Whether the WhatsApp notification listener is bound by the system right now. */
object NotificationListenerHelper {
    @Volatile
    private var connected = false

    fun setConnected(value: Boolean) {
        connected = value
    }

    fun isConnected(): Boolean = connected
}
