/*
 * Pulls a ten-word, hyphen-joined activation code out of pasted text and checks its shape.
 * extractCode tries each non-label line first, then all words together, then the raw first line,
 * and the other public methods reuse its result.
 */
package com.restaurant.whatsappai.license

/** Extract/validate 10-word activation codes from pasted text. */
object ActivationCodeParser {
    private val WORD_PATTERN = Regex("^[A-Z]+$")
    private val WORD_FINDER = Regex("[A-Z]+")
    /**
     * Zero-width characters, the byte-order mark and the no-break space are deleted rather than
     * turned into spaces.
     */
    private val ZERO_WIDTH = Regex("[\\u200B-\\u200D\\uFEFF\\u00A0]")

    fun normalize(code: String): String = extractCode(code)

    /** Pull a 10-word code out of messy text. */
    fun extractCode(raw: String): String {
        val cleaned = ZERO_WIDTH.replace(raw, "").trim().uppercase()
        if (cleaned.isBlank()) return ""

        val lines = cleaned.lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .filterNot { line ->
                line.startsWith("EXPIRES") ||
                    line.startsWith("CUSTOMER") ||
                    line.startsWith("NOTES")
            }
            .toList()

        for (line in lines) {
            val words = wordsFrom(line)
            // The first line holding ten or more words wins, and any words past the tenth are
            // dropped.
            if (words.size >= 10) return words.take(10).joinToString("-")
        }

        val words = wordsFrom(cleaned).filter { it !in setOf("EXPIRES", "CUSTOMER", "NOTES") }
        if (words.size >= 10) return words.take(10).joinToString("-")

        // As a last resort, returns the first line without checking it, with spaces and
        // underscores turned into hyphens, so it may contain digits or fewer than ten words.
        return lines.firstOrNull()
            ?.replace(Regex("[\\s_]+"), "-")
            ?.trim('-')
            ?.split("-")
            ?.filter { it.isNotBlank() }
            ?.joinToString("-")
            ?: ""
    }

    fun isValidFormat(code: String): Boolean {
        val parts = extractCode(code).split("-").filter { it.isNotBlank() }
        return parts.size == 10 && parts.all { WORD_PATTERN.matches(it) }
    }

    fun formatForDisplay(code: String): String = extractCode(code)

    private fun wordsFrom(text: String): List<String> {
        // Digits and punctuation other than hyphens become spaces, so "CAT7DOG" yields CAT and
        // DOG.
        val filtered = text.replace(Regex("[^A-Z\\s\\-]"), " ")
        return WORD_FINDER.findAll(filtered).map { it.value }.toList()
    }
}
