package com.restaurant.whatsappai.util

/**
 * Removes the app's internal markers from text that goes to the model as history or to the
 * customer as a reply: bubble separators ("|||", "|||BUBBLE", "|||SPLIT" become a blank line,
 * which is how bubbles are split) and the bracketed media tags the media resolver writes.
 */
object OutboundReplySanitizer {
    private val BUBBLE_MARKER = Regex("""\s*\|\|\|(?:BUBBLE|SPLIT)?\s*""")
    private val MEDIA_TAG_PREFIX =
        Regex("""\[(?:Voice message|Customer sent [^\]\n]*?) — (?:transcript|analysis|summary)\]:\s*""")
    private val MEDIA_NOTE = Regex("""\[(?:Voice note received|Customer sent)[^\]\n]*\]""")
    private val EXTRA_BLANK_LINES = Regex("""\n{3,}""")

    fun strip(text: String): String = text
        .replace(BUBBLE_MARKER, "\n\n")
        .replace(MEDIA_TAG_PREFIX, "")
        .replace(MEDIA_NOTE, "")
        .lines()
        .joinToString("\n") { it.trimEnd() }
        .replace(EXTRA_BLANK_LINES, "\n\n")
        .trim()
}
