package com.restaurant.whatsappai.ai

/**
 * How this customer writes, read from this chat's recent rows. [language] is "english",
 * "roman_urdu" or "mixed".
 */
data class ConversationAnalysis(
    val repliedBefore: Boolean = false,
    val typicalLength: Int = 0,
    val usesEmoji: Boolean = false,
    val language: String = "mixed",
    val lastTopic: String = "",
) {
    fun isFirstContact(): Boolean = !repliedBefore
}
