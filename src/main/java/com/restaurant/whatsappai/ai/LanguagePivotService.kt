package com.restaurant.whatsappai.ai

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Remembers (in memory) the reply language each chat last got, so the turn after a language
 * switch tells the model to drop the old language even though the history is full of it.
 */
@Singleton
class LanguagePivotService @Inject constructor() {
    private val lastLanguage = ConcurrentHashMap<String, String>()

    /** "" unless this chat's previous reply language differs from [replyLanguage]. */
    fun toPromptBlock(chatId: String, replyLanguage: String): String {
        val before = lastLanguage.put(chatId, replyLanguage)
        if (before == null || before == replyLanguage) return ""
        return "LANGUAGE SWITCH: earlier turns were ${label(before)} — from now reply ONLY in ${label(replyLanguage)}."
    }

    private fun label(language: String) = if (language == "english") "English" else "Roman Urdu"
}
