package com.restaurant.whatsappai.util

/**
 * Chat ids are scoped by the WhatsApp package they came from: "<package>::<bare id>", so the same
 * contact on WhatsApp and WhatsApp Business stays two chats.
 */
object ChatScope {
    private const val SEPARATOR = "::"

    fun scoped(packageName: String, bareChatId: String): String =
        if (isScoped(bareChatId)) bareChatId else "$packageName$SEPARATOR$bareChatId"

    /** Blank for an unscoped id. */
    fun packageName(scopedChatId: String): String = scopedChatId.substringBefore(SEPARATOR, "")

    fun bareChatId(scopedChatId: String): String = scopedChatId.substringAfter(SEPARATOR, scopedChatId)

    fun isScoped(chatId: String): Boolean = chatId.substringBefore(SEPARATOR, "").isNotBlank()

    /**
     * Lookup key of a chat target (bare id, phone or title) in one package: digits for a phone,
     * else the trimmed lower-case text, so "+92 300 1234567" and "923001234567" meet.
     */
    fun targetKey(packageName: String, target: String): String {
        val t = target.trim()
        val phoneLike = t.none { it.isLetter() } && t.count { it.isDigit() } >= 7
        return "$packageName|" + if (phoneLike) t.filter { it.isDigit() } else t.lowercase()
    }
}
