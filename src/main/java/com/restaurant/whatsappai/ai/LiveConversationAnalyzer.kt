/*
 * analyze() turns the last twenty history rows plus the incoming text into a ConversationAnalysis
 * by counting word hits against two small vocabularies. toPromptBlock() renders that profile as
 * bullet lines and lets a language fixed in settings override the detected one. No state is kept
 * between calls.
 */
package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads the customer's style from this chat's history (no network) and turns it into a short
 * "mirror" block for the prompt.
 */
@Singleton
class LiveConversationAnalyzer @Inject constructor() {

    fun analyze(history: List<ChatMessageEntity>, currentText: String): ConversationAnalysis {
        // Only these last 20 rows count, both for the customer's texts and for whether a reply
        // went out.
        val rows = history.takeLast(20)
        // currentText is always appended, so the list is never empty and the average below always
        // has at least one value.
        val customerTexts = rows.filter { it.direction.equals("IN", ignoreCase = true) }.map { it.message } +
            currentText
        // Lowercases the text and splits on anything outside a to z, so digits, punctuation and
        // non-Latin script drop out: "Kitna hai?" gives kitna and hai.
        val words = customerTexts.flatMap { it.lowercase().split(Regex("[^a-z]+")) }.filter { it.isNotBlank() }
        val urdu = words.count { it in ROMAN_URDU_WORDS }
        val english = words.count { it in ENGLISH_WORDS }
        // usesEmoji is true when any customer text has a code point above 0xFFFF or one in
        // Unicode's other-symbol category.
        return ConversationAnalysis(
            repliedBefore = rows.any { it.direction.equals("OUT", ignoreCase = true) },
            typicalLength = customerTexts.map { it.trim().length }.average().toInt(),
            usesEmoji = customerTexts.any { text -> text.codePoints().anyMatch { it > 0xFFFF || Character.getType(it) == Character.OTHER_SYMBOL.toInt() } },
            language = when {
                // A side wins only with more than twice the other's hits. For example, 5 Urdu and
                // 2 English hits give roman_urdu, 4 and 2 give mixed, and 0 and 0 also give mixed.
                urdu > english * 2 -> "roman_urdu"
                english > urdu * 2 -> "english"
                else -> "mixed"
            },
            lastTopic = rows.lastOrNull { it.direction.equals("IN", ignoreCase = true) }?.message?.trim()?.take(60).orEmpty(),
        )
    }

    /**
     * The header always comes first, and the lines are joined with newlines.
     */
    fun toPromptBlock(profile: ConversationAnalysis, fixedLanguage: Boolean, english: Boolean): String = buildList {
        add("SMART MEMORY (this chat only — mirror the customer):")
        // Averages from 1 to 40 count as short. An average of 0, when every text is blank, takes
        // the longer branch.
        add(
            if (profile.typicalLength in 1..40) "- They write short (~${profile.typicalLength} chars): keep each bubble about that short."
            else "- They write longer messages: still answer in short bubbles."
        )
        add(if (profile.usesEmoji) "- They use emoji: one light emoji is OK." else "- They use no emoji: use none.")
        // With fixedLanguage set, the english flag picks the label and the detected language is
        // ignored. Otherwise "roman_urdu" is shown as "roman urdu".
        add(
            if (fixedLanguage) "- Reply language comes from settings (${if (english) "English" else "Roman Urdu"}), whatever they write."
            else "- They mostly write ${profile.language.replace('_', ' ')}: mirror it."
        )
        // Applies only when an OUT row is in the window. The topic comes from history, not from
        // the current text.
        if (!profile.isFirstContact()) {
            add("- You have talked before: no fresh greeting.")
            if (profile.lastTopic.isNotBlank()) add("- Their last message before this: \"${profile.lastTopic}\".")
        }
    }.joinToString("\n")

    private companion object {
        val ROMAN_URDU_WORDS = setOf(
            "hai", "hain", "kya", "nahi", "haan", "bhai", "yar", "yaar", "acha", "theek", "mujhe",
            "aap", "ap", "karo", "kar", "do", "dena", "chahiye", "kitna", "mein", "ka", "ki", "ke", "se",
        )
        val ENGLISH_WORDS = setOf(
            "the", "is", "are", "what", "how", "please", "want", "need", "have", "you", "your", "can",
            "i", "my", "and", "for", "with", "price", "much", "does",
        )
    }
}
