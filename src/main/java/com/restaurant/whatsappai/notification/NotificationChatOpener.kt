package com.restaurant.whatsappai.notification

import com.restaurant.whatsappai.util.ChatScope
import java.util.concurrent.ConcurrentHashMap

/** The customer phone seen per chat, for the deep-link fallback when the reply action fails. */
object NotificationChatOpener {
    private val phones = ConcurrentHashMap<String, String>()

    fun remember(packageName: String, targets: List<String>, phone: String) {
        if (phone.isBlank()) return
        targets.filter { it.isNotBlank() }.forEach { phones[ChatScope.targetKey(packageName, it)] = phone }
    }

    fun phone(chatId: String, packageName: String): String? = phones[ChatScope.targetKey(packageName, chatId)]

    fun clearAll() {
        phones.clear()
    }
}
