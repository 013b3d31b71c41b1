package com.restaurant.whatsappai.engine

/**
 * Keeps friend-mode replies free of shop talk and of "I am an AI/bot" lines. A reply that was only
 * shop talk becomes the subject change the friend prompt asks for.
 */
object FriendReplyGuard {

    private val shopTalk = Regex(
        "(?i)(\\brs\\.?\\s*\\d|\\b(menu|prices?|cart|orders?|delivery|deals?|inventory|business hours|shop hours|timings?|khula|band hai)\\b)",
    )
    private val selfAsBot = Regex(
        "(?i)(\\bas an ai\\b|\\b(i am|i'm|main)\\s+(an?\\s+)?(ai|bot|assistant|language model)\\b|\\b(ai|bot)\\s+(hoon|hun|hu)\\b)",
    )

    fun sanitize(text: String, english: Boolean): String {
        // Blank lines stay: they part the reply's bubbles.
        val lines = text.lines().map { it.trim() }
        val kept = lines.filterNot { shopTalk.containsMatchIn(it) || selfAsBot.containsMatchIn(it) }
        if (kept.all { it.isBlank() } && lines.any { shopTalk.containsMatchIn(it) }) {
            return if (english) {
                "Haha, I'm just here for the banter — what else is going on?"
            } else {
                "Haha main to bas gappein maarne aaya hoon — sunao aur kya chal raha hai?"
            }
        }
        return kept.joinToString("\n").trim()
    }
}
