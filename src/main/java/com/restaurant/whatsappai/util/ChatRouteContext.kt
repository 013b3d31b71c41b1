package com.restaurant.whatsappai.util

/**
 * Routing info of one customer message: where it came from and where the reply goes. Stored as
 * Gson JSON with queued AI requests, so every field has a default for Gson to read it back.
 */
data class ChatRouteContext(
    val scopedChatId: String = "",
    val bareChatId: String = "",
    val packageName: String = "",
    val customerPhone: String = "",
    val notificationTimeMs: Long = 0L,
    val notificationKey: String = "",
    val contactTitle: String = "",
)
