package com.restaurant.whatsappai.notification

/**
 * Recently handled notification messages. WhatsApp re-posts a chat's notification (on our reply,
 * on updates) with the same newest message; each message is handed on once.
 */
object NotificationDedupState {
    private const val MAX_ENTRIES = 500

    private val seen = object : LinkedHashMap<String, Unit>(64, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Unit>?) = size > MAX_ENTRIES
    }

    /** True when this message of this chat was seen before; records it otherwise. */
    @Synchronized
    fun isDuplicate(chatKey: String, text: String, messageTimeMs: Long): Boolean =
        seen.put("$chatKey|$messageTimeMs|${text.trim()}", Unit) != null

    @Synchronized
    fun clearAll() {
        seen.clear()
    }
}
