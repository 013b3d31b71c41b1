/*
 * Turns WhatsApp notification text that stands for media into text that an AI reply step can use.
 * resolveForAi classifies the text and loads settings. Mixed text is reduced to its primary kind
 * plus a caption. Each kind then goes through resolveWithRetry, which waits, calls resolveOnce,
 * and stops at the first result that hasRealMediaContent recognises by its "transcript]:",
 * "analysis]:" or "summary]:" tag. Fallback stubs never carry those tags, so they keep the loop
 * going. extractCustomerContent and formatForAiPrompt later parse the same tags back out, so the
 * tag wording here, in hasRealMediaContent and in the regexes must change together.
 */
package com.restaurant.whatsappai.media

import android.util.Log
import com.restaurant.whatsappai.ai.OpenRouterMediaAnalyzer
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.notification.WhatsAppChatFilter
import com.restaurant.whatsappai.util.PermissionHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

/**
 * A single shared instance; it holds no mutable state of its own, so concurrent resolves only
 * share the injected repository, analyzer and permission helper.
 */
@Singleton
class MediaMessageResolver @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val mediaAnalyzer: OpenRouterMediaAnalyzer,
    private val permissionHelper: PermissionHelper,
) {
    /**
     * Plain text returns unchanged before any settings read or delay, so only media messages pay
     * for the wait and the analyzer calls.
     */
    suspend fun resolveForAi(
        rawText: String,
        whatsappPackage: String,
        notificationTimeMs: Long? = null,
    ): String {
        val kind = WhatsAppChatFilter.mediaKind(rawText)
        // The text is cut to 80 characters so long messages do not flood the log.
        Log.i(TAG, "resolve kind=$kind pkg=$whatsappPackage text=${rawText.take(80)}")
        if (kind == WhatsAppChatFilter.MediaKind.NONE) return rawText

        val settings = settingsRepository.getSettings()
        val lang = settings.whatsappReplyLanguage

        // Mixed text holds more than one placeholder, so it is not passed straight to the retry
        // loop with the MIXED kind.
        if (kind == WhatsAppChatFilter.MediaKind.MIXED) {
            return resolveMixed(rawText, whatsappPackage, lang, notificationTimeMs, settings)
        }

        return resolveWithRetry(kind, rawText, whatsappPackage, lang, notificationTimeMs, settings)
    }

    private suspend fun resolveMixed(
        rawText: String,
        whatsappPackage: String,
        lang: String,
        notificationTimeMs: Long?,
        settings: AppSettingsEntity,
    ): String {
        // If no primary kind is found, the raw text itself stands in as the transcript, and the
        // caption is still added below.
        val primary = WhatsAppChatFilter.primaryMediaKind(rawText)
        val caption = extractCaption(rawText)
        val transcript = if (primary != WhatsAppChatFilter.MediaKind.NONE) {
            resolveWithRetry(primary, rawText, whatsappPackage, lang, notificationTimeMs, settings)
        } else rawText
        if (caption.isBlank()) return transcript
        // The caption is appended only when the result does not already contain it, e.g.
        // transcript "[Voice message — transcript]: table for two" plus caption "tonight" gives
        // that line, then "\nCaption: tonight".
        return if (!transcript.contains(caption)) {
            "$transcript\nCaption: $caption"
        } else transcript
    }

    /**
     * Retries media transcription/analysis until real content is returned or attempts run out.
     */
    private suspend fun resolveWithRetry(
        kind: WhatsAppChatFilter.MediaKind,
        rawText: String,
        whatsappPackage: String,
        lang: String,
        notificationTimeMs: Long?,
        settings: AppSettingsEntity,
    ): String {
        // The triple is unpacked as initial delay, delay between retries, and attempt count.
        val (initialDelayMs, retryDelayMs, maxAttempts) = retryConfig(kind)
        var last: String? = null
        repeat(maxAttempts) { attempt ->
            delay(if (attempt == 0) initialDelayMs else retryDelayMs)
            val result = resolveOnce(kind, rawText, whatsappPackage, lang, notificationTimeMs, settings)
            last = result
            if (hasRealMediaContent(result)) {
                Log.i(TAG, "Media ok kind=$kind attempt=${attempt + 1}")
                return result
            }
            Log.d(TAG, "Media retry kind=$kind attempt=${attempt + 1}")
        }
        // The null branch is reached only if no attempt ran; every config here allows at least
        // three, so the last stub is what normally comes back.
        return last ?: rawText
    }

    /** (initial delay ms, retry delay ms, max attempts) for the media kind. */
    private fun retryConfig(kind: WhatsAppChatFilter.MediaKind): Triple<Long, Long, Int> =
        when (kind) {
            // Voice gets the most attempts, six.
            WhatsAppChatFilter.MediaKind.VOICE -> Triple(600L, 800L, 6)
            WhatsAppChatFilter.MediaKind.IMAGE,
            WhatsAppChatFilter.MediaKind.STICKER,
            WhatsAppChatFilter.MediaKind.GIF,
            -> Triple(150L, 280L, 3)
            // Any kind not listed, OTHER_MEDIA among them, gets the same delays as video and
            // document but four attempts instead of five.
            WhatsAppChatFilter.MediaKind.VIDEO, WhatsAppChatFilter.MediaKind.DOCUMENT -> Triple(800L, 1200L, 5)
            else -> Triple(800L, 1200L, 4)
        }

    private suspend fun resolveOnce(
        kind: WhatsAppChatFilter.MediaKind,
        rawText: String,
        whatsappPackage: String,
        lang: String,
        notificationTimeMs: Long?,
        settings: AppSettingsEntity,
    ): String = when (kind) {
        WhatsAppChatFilter.MediaKind.VOICE ->
            resolveVoice(whatsappPackage, lang, notificationTimeMs, settings)

        WhatsAppChatFilter.MediaKind.IMAGE,
        WhatsAppChatFilter.MediaKind.STICKER,
        WhatsAppChatFilter.MediaKind.GIF,
        -> resolveImage(kind, rawText, whatsappPackage, lang, notificationTimeMs, settings)

        WhatsAppChatFilter.MediaKind.VIDEO ->
            resolveVideo(rawText, whatsappPackage, lang, notificationTimeMs, settings)

        WhatsAppChatFilter.MediaKind.DOCUMENT ->
            resolveDocument(rawText, whatsappPackage, lang, notificationTimeMs, settings)

        // OTHER_MEDIA is analysed as an image, so a success reads "[Customer sent photo/image —
        // analysis]: …".
        WhatsAppChatFilter.MediaKind.OTHER_MEDIA ->
            resolveImage(WhatsAppChatFilter.MediaKind.IMAGE, rawText, whatsappPackage, lang, notificationTimeMs, settings)

        else -> rawText
    }

    private suspend fun resolveVoice(
        whatsappPackage: String,
        lang: String,
        notificationTimeMs: Long?,
        settings: AppSettingsEntity,
    ): String {
        // Without file access no transcription is tried. The message names all-files access when
        // that is missing, and audio read permission otherwise.
        if (!permissionHelper.canReadWhatsAppVoiceFiles()) {
            val hasAudio = permissionHelper.hasAudioReadPermission()
            val hasAllFiles = permissionHelper.hasAllFilesAccess()
            Log.w(TAG, "Voice skipped: audio=$hasAudio allFiles=$hasAllFiles")
            return if (!hasAllFiles) {
                "[Voice note received — enable All files access in Permissions to read WhatsApp voice notes.]"
            } else {
                "[Voice note received — audio read permission required. Please allow in Settings.]"
            }
        }
        val transcript = mediaAnalyzer.transcribeVoice(
            whatsappPackage, notificationTimeMs, lang, settings,
        )
        // A null or blank transcript gives a stub without the "transcript]:" tag, which makes
        // resolveWithRetry try again.
        return if (!transcript.isNullOrBlank()) {
            "[Voice message — transcript]: $transcript"
        } else {
            Log.w(TAG, "Voice transcription failed pkg=$whatsappPackage")
            "[Voice note received — transcript pending]"
        }
    }

    private suspend fun resolveVideo(
        rawText: String,
        whatsappPackage: String,
        lang: String,
        notificationTimeMs: Long?,
        settings: AppSettingsEntity,
    ): String {
        val caption = extractCaption(rawText)
        val analysis = mediaAnalyzer.analyzeVideo(
            whatsappPackage, notificationTimeMs, caption, settings,
        )
        // The video success text is written out here rather than built by mediaLabel, so its
        // "summary]:" tag matches the third pattern in extractCustomerContent.
        return if (!analysis.isNullOrBlank()) {
            "[Customer sent video — summary]: $analysis"
        } else {
            mediaFallback(WhatsAppChatFilter.MediaKind.VIDEO, caption)
        }
    }

    private suspend fun resolveImage(
        kind: WhatsAppChatFilter.MediaKind,
        rawText: String,
        whatsappPackage: String,
        lang: String,
        notificationTimeMs: Long?,
        settings: AppSettingsEntity,
    ): String {
        val caption = extractCaption(rawText)
        val analysis = mediaAnalyzer.analyzeImage(
            whatsappPackage,
            notificationTimeMs,
            caption,
            settings,
        )
        // The label comes from the kind actually passed in, e.g. "[Customer sent GIF — analysis]:
        // …", which the second pattern in extractCustomerContent accepts for any label.
        return if (!analysis.isNullOrBlank()) {
            "[Customer sent ${mediaLabel(kind)} — analysis]: $analysis"
        } else {
            mediaFallback(kind, caption)
        }
    }

    private suspend fun resolveDocument(
        rawText: String,
        whatsappPackage: String,
        lang: String,
        notificationTimeMs: Long?,
        settings: AppSettingsEntity,
    ): String {
        val caption = extractCaption(rawText)
        val extract = mediaAnalyzer.analyzeDocument(
            whatsappPackage,
            notificationTimeMs,
            caption,
            settings,
        )
        return if (!extract.isNullOrBlank()) {
            "[Customer sent document — summary]: $extract"
        } else {
            // A document failure says "File hint:" rather than "Caption:", so
            // extractCustomerContent's caption regex does not pick it up.
            documentFallback(caption)
        }
    }

    /** True when the result holds real extracted content rather than a fallback stub. */
    fun hasRealMediaContent(result: String): Boolean {
        // The match ignores case and looks anywhere in the string, so a user caption holding
        // "summary]:" would also count as real content.
        val lower = result.lowercase()
        return "transcript]:" in lower ||
            "analysis]:" in lower ||
            "summary]:" in lower
    }

    /**
     * Plain text is usable whenever it is non-blank. Media is usable with real extracted content,
     * or failing that with a caption of at least three characters: "ok" fails, "yes" passes.
     */
    fun isUsableForAi(rawText: String, resolved: String): Boolean {
        if (WhatsAppChatFilter.mediaKind(rawText) == WhatsAppChatFilter.MediaKind.NONE) {
            return resolved.isNotBlank()
        }
        if (hasRealMediaContent(resolved)) return true
        val caption = extractCaption(rawText)
        return caption.length >= 3
    }

    private fun mediaLabel(kind: WhatsAppChatFilter.MediaKind): String = when (kind) {
        WhatsAppChatFilter.MediaKind.IMAGE -> "photo/image"
        WhatsAppChatFilter.MediaKind.STICKER -> "sticker"
        WhatsAppChatFilter.MediaKind.GIF -> "GIF"
        WhatsAppChatFilter.MediaKind.VIDEO -> "video"
        else -> "media"
    }

    /**
     * Example: STICKER with caption "hi" gives "[Customer sent sticker. Caption: hi. File not read
     * yet.]".
     */
    private fun mediaFallback(
        kind: WhatsAppChatFilter.MediaKind,
        caption: String,
    ): String {
        val cap = if (caption.isNotBlank()) " Caption: $caption." else ""
        return "[Customer sent ${mediaLabel(kind)}.$cap File not read yet.]"
    }

    private fun documentFallback(caption: String): String {
        val cap = if (caption.isNotBlank()) " File hint: $caption." else ""
        return "[Customer sent document.$cap Could not extract yet.]"
    }

    private fun extractCaption(raw: String): String {
        val stripped = WhatsAppChatFilter.stripMediaPlaceholders(raw)
        // Runs of whitespace left where placeholders were removed collapse to single spaces.
        val cleaned = stripped.replace(Regex("\\s+"), " ").trim()
        // If stripping changed nothing beyond case and trimming, the text had no placeholder to
        // separate from, so no caption is reported.
        if (cleaned.equals(raw.trim(), ignoreCase = true)) return ""
        return cleaned
    }

    /**
     * Extract bare customer content from resolved tags.
     */
    fun extractCustomerContent(resolved: String): String {
        val trimmed = resolved.trim()
        // DOT_MATCHES_ALL lets the greedy group run across newlines, so a mixed result keeps its
        // appended "\nCaption: …" line in the extracted content.
        val patterns = listOf(
            Regex("""\[Voice message — transcript\]:\s*(.+)""", RegexOption.DOT_MATCHES_ALL),
            Regex("""\[Customer sent [^]]+ — analysis\]:\s*(.+)""", RegexOption.DOT_MATCHES_ALL),
            Regex("""\[Customer sent video — summary\]:\s*(.+)""", RegexOption.DOT_MATCHES_ALL),
            Regex("""\[Customer sent document — summary\]:\s*(.+)""", RegexOption.DOT_MATCHES_ALL),
        )
        for (pattern in patterns) {
            // Patterns are tried in list order, and the first match returns its trimmed group.
            pattern.find(trimmed)?.let { return it.groupValues[1].trim() }
        }
        // This reads captions out of fallback stubs. For "[Customer sent sticker. Caption: hi.
        // File not read yet.]", the lazy group with the optional tail and MULTILINE end gives
        // "hi". The result is dropped when blank or when the text carries a transcript tag.
        Regex("""Caption:\s*(.+?)(?:\. File not read yet\.])?$""", RegexOption.MULTILINE)
            .find(trimmed)?.groupValues?.get(1)?.trim()
            ?.takeIf { it.isNotBlank() && !trimmed.contains("transcript]:", true) }
            ?.let { return it }
        // As a last resort placeholders are stripped, and the whole trimmed text is returned if
        // nothing is left.
        val stripped = WhatsAppChatFilter.stripMediaPlaceholders(trimmed).trim()
        return stripped.ifBlank { trimmed }
    }

    /**
     * User-facing line for model — natural language, no bracket tags.
     */
    fun formatForAiPrompt(resolved: String): String {
        val content = extractCustomerContent(resolved)
        return when {
            // The checks run in this order, so text with both a transcript and another tag is
            // framed as a voice note. "summary]:" covers both video and document results.
            resolved.contains("transcript]:", true) -> {
                "Customer sent a voice note. They said: \"$content\". " +
                    "Reply naturally in character — never echo transcript tags or repeat their words verbatim."
            }
            resolved.contains("analysis]:", true) -> {
                "Customer sent a photo/image. What's in it: \"$content\". " +
                    "Reply naturally — never dump raw analysis or technical tags."
            }
            resolved.contains("summary]:", true) -> {
                "Customer sent media. Summary: \"$content\". Reply naturally — no technical prefixes."
            }
            else -> resolved
        }
    }

    companion object {
        /**
         * Tag shared by every log call in this class.
         */
        private const val TAG = "MediaMessageResolver"
    }
}
