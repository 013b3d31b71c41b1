package com.restaurant.whatsappai.notification

/**
 * Reads WhatsApp's notification texts: media placeholders ("🎤 Voice message (0:07)", "📷 Photo",
 * "📷 caption", "Sticker", …) and system lines that are not customer messages.
 */
object WhatsAppChatFilter {

    /** The order is fixed: the media resolver keys its retry timing on the ordinal. */
    enum class MediaKind { NONE, VOICE, IMAGE, VIDEO, DOCUMENT, STICKER, GIF, OTHER_MEDIA, MIXED }

    private class Placeholder(val kind: MediaKind, words: String, emojis: String? = null) {
        /** A line that is only the placeholder (an icon may precede the word). */
        val whole = Regex(
            """^[^\p{L}\p{N}\s]{0,4}\s*(?:$words)(?:\s*\(\d{1,2}:\d{2}\))?\s*$""",
            RegexOption.IGNORE_CASE,
        )

        /** A media icon followed by a caption or file name. */
        val captioned = emojis?.let { Regex("""^(?:$it)\x{FE0F}?\s*(.*)$""") }
    }

    private val PLACEHOLDERS = listOf(
        Placeholder(MediaKind.VOICE, "voice message|voice note|audio", "🎤|🎵|🎙"),
        Placeholder(MediaKind.IMAGE, "photo|image", "📷|📸|🖼"),
        Placeholder(MediaKind.VIDEO, "video|video message|video note", "🎥|📹"),
        Placeholder(MediaKind.DOCUMENT, "document|file", "📄|📃"),
        Placeholder(MediaKind.STICKER, "sticker"),
        Placeholder(MediaKind.GIF, "gif"),
        Placeholder(MediaKind.OTHER_MEDIA, "media|<media omitted>|attachment"),
    )

    private val SYSTEM_TEXT = Regex(
        "^(?:\\d+ new messages?(?: from \\d+ chats?)?|checking for new messages|" +
            "whatsapp web is currently active|(?:missed|incoming|ongoing) (?:voice |video |group )?call|" +
            "calling…?|ringing…?|this message was deleted|waiting for this message.*)$",
        RegexOption.IGNORE_CASE,
    )

    /**
     * The media kind of a (possibly merged, multi-line) text: NONE without media, MIXED when
     * several kinds, or media next to other text lines, were merged.
     */
    fun mediaKind(text: String): MediaKind {
        val found = text.lines().filter { it.isNotBlank() }.map { placeholder(it)?.first }
        val kinds = found.filterNotNull().toSet()
        return when {
            kinds.isEmpty() -> MediaKind.NONE
            kinds.size > 1 || null in found -> MediaKind.MIXED
            else -> kinds.first()
        }
    }

    /** The media that matters most in the text (voice first, in MediaKind order), or NONE. */
    fun primaryMediaKind(text: String): MediaKind =
        text.lines().mapNotNull { placeholder(it)?.first }.minByOrNull { it.ordinal } ?: MediaKind.NONE

    fun isVoiceMessage(text: String): Boolean =
        text.lines().any { placeholder(it)?.first == MediaKind.VOICE }

    /** The text without its media placeholders; captions and file names stay. */
    fun stripMediaPlaceholders(text: String): String =
        text.lines()
            .map { line -> placeholder(line)?.second ?: line }
            .filter { it.isNotBlank() }
            .joinToString("\n")

    /** WhatsApp's own lines (new-message summaries, calls, deleted messages): not customer input. */
    fun isSystemText(text: String): Boolean = text.isBlank() || SYSTEM_TEXT.matches(text.trim())

    /** Kind and caption of a placeholder line, or null for plain text. */
    private fun placeholder(line: String): Pair<MediaKind, String>? {
        val trimmed = line.trim()
        for (p in PLACEHOLDERS) {
            if (p.whole.matches(trimmed)) return p.kind to ""
        }
        for (p in PLACEHOLDERS) {
            val caption = p.captioned?.matchEntire(trimmed) ?: continue
            return p.kind to caption.groupValues[1].trim()
        }
        return null
    }
}
