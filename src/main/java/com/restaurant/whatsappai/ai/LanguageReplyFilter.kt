package com.restaurant.whatsappai.ai

/**
 * Checks a draft against the reply-language toggle and gives the rewrite nudges.
 */
object LanguageReplyFilter {
    private val romanUrduWords = setOf(
        "hai", "hain", "kya", "bhai", "theek", "acha", "ji", "yar", "yaar", "nahi", "bol", "batao",
        "mujhe", "apko", "aap", "karo", "kar", "dein", "chahiye", "kitna", "mein", "ka", "ki", "ke",
        "se", "ho", "gaya", "wala", "abhi", "bas",
    )

    private fun words(text: String) = text.lowercase().split(Regex("[^a-z]+")).filter { it.isNotBlank() }

    /** At least two Roman Urdu words making a quarter of the words. */
    fun isHeavilyRomanUrdu(text: String): Boolean {
        val words = words(text)
        val hits = words.count { it in romanUrduWords }
        return hits >= 2 && hits * 4 >= words.size
    }

    /** Ten or more words with almost no Roman Urdu in them. */
    fun isMostlyEnglishEssay(text: String): Boolean {
        val words = words(text)
        return words.size >= 10 && words.count { it in romanUrduWords } * 10 < words.size
    }

    fun englishRewriteNudge(): String =
        "[REWRITE — the reply language is ENGLISH. Same meaning, short WhatsApp bubbles, no Roman Urdu words.]"

    fun romanUrduRewriteNudge(): String =
        "[Rewrite in Roman Urdu (English letters) — short casual WhatsApp lines, not an English essay.]"
}
