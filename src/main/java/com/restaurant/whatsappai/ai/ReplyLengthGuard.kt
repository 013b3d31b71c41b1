package com.restaurant.whatsappai.ai

/**
 * Caps a reply to a number of non-blank lines and characters, cutting at a word boundary and never
 * leaving a price cut in half.
 */
object ReplyLengthGuard {

    fun enforce(text: String, maxLines: Int, maxChars: Int): String {
        var lines = 0
        val kept = text.trim().lines().takeWhile { line -> line.isBlank() || ++lines <= maxLines }
        var out = kept.joinToString("\n").trim()
        if (out.length <= maxChars) return out
        out = out.take(maxChars + 1)
        val cut = out.lastIndexOfAny(charArrayOf(' ', '\n'))
        out = (if (cut > 0) out.substring(0, cut) else out.take(maxChars)).trimEnd()
        return out.replace(Regex("(?i)[\\s,;:—-]*\\brs\\.?$"), "").trimEnd(',', ';', ':', '—', '-', ' ')
    }
}
