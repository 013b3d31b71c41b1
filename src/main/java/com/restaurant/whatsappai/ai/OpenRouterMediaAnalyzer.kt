/*
 * Each analyze method first asks a locator for the file that matches the package and notification
 * time, and returns null if there is none. It then builds one content part and hands it to
 * describe(). describe() sends a single user message of text plus that part and returns the first
 * choice's trimmed text. Voice notes skip describe() and go to the speech-to-text provider. Video
 * is reduced to one JPEG frame, and text documents are read locally without any request.
 */
package com.restaurant.whatsappai.ai

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import com.google.gson.Gson
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.media.SttProvider
import com.restaurant.whatsappai.media.VoiceNoteLocator
import com.restaurant.whatsappai.media.WhatsAppMediaLocator
import com.restaurant.whatsappai.media.WhatsAppMediaLocator.Folder
import com.restaurant.whatsappai.security.SecurePrefsManager
import java.io.ByteArrayOutputStream
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the media file behind a WhatsApp placeholder: voice through speech-to-text, images, video
 * frames and PDFs through an OpenRouter vision model. Null means not read (yet); the resolver
 * retries.
 */
@Singleton
class OpenRouterMediaAnalyzer @Inject constructor(
    private val api: OpenRouterApi,
    private val securePrefs: SecurePrefsManager,
    gson: Gson,
    private val voiceNoteLocator: VoiceNoteLocator,
    private val mediaLocator: WhatsAppMediaLocator,
    private val sttProvider: SttProvider,
) {
    suspend fun transcribeVoice(
        whatsappPackage: String,
        notificationTimeMs: Long?,
        lang: String,
        settings: AppSettingsEntity,
    ): String? {
        // With no note found, no transcription is attempted.
        val note = voiceNoteLocator.findVoiceNote(whatsappPackage, notificationTimeMs) ?: return null
        return sttProvider.transcribe(note, lang, settings)
    }

    /** Also used for stickers and GIFs, so all three folders are searched. */
    suspend fun analyzeImage(
        whatsappPackage: String,
        notificationTimeMs: Long?,
        caption: String,
        settings: AppSettingsEntity,
    ): String? {
        val file = mediaLocator.findMedia(
            whatsappPackage, setOf(Folder.IMAGES, Folder.STICKERS, Folder.GIFS), notificationTimeMs,
        ) ?: return null
        // The whole file is read into memory and base64-encoded into a data URL. Its MIME type
        // comes from the file extension.
        return describe(settings.imageModelId, IMAGE_ASK, caption, imagePart(file.readBytes(), mimeOf(file)))
    }

    /** Describes one frame, a second into the video. */
    suspend fun analyzeVideo(
        whatsappPackage: String,
        notificationTimeMs: Long?,
        caption: String,
        settings: AppSettingsEntity,
    ): String? {
        val file = mediaLocator.findMedia(whatsappPackage, setOf(Folder.VIDEO), notificationTimeMs) ?: return null
        // Frame decoding runs on the IO dispatcher. The finally block releases the retriever even
        // when setDataSource throws.
        val frame = withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.path)
                // The time is in microseconds, so 1_000_000 is one second in. A null frame, such
                // as from a file that can't be read, makes the method return null.
                retriever.getFrameAtTime(1_000_000L)
            } finally {
                retriever.release()
            }
        } ?: return null
        // The frame is re-encoded as JPEG at quality 80 before it is base64-encoded.
        val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
        return describe(settings.imageModelId, VIDEO_ASK, caption, imagePart(jpeg, "image/jpeg"))
    }

    /** Plain text files are read directly; PDFs go to the document model. */
    suspend fun analyzeDocument(
        whatsappPackage: String,
        notificationTimeMs: Long?,
        caption: String,
        settings: AppSettingsEntity,
    ): String? {
        val file = mediaLocator.findMedia(whatsappPackage, setOf(Folder.DOCUMENTS), notificationTimeMs) ?: return null
        // The extension decides the path. txt and csv are trimmed and cut to 500 characters, and
        // blank text gives null. pdf is sent as a file part holding a data URL. Any other
        // extension gives null without a request.
        return when (file.extension.lowercase()) {
            "txt", "csv" -> file.readText().trim().take(500).ifBlank { null }
            "pdf" -> describe(
                settings.documentModelId, DOCUMENT_ASK, caption,
                mapOf("type" to "file", "file" to mapOf("filename" to file.name, "file_data" to dataUrl(file.readBytes(), "application/pdf"))),
            )
            else -> null
        }
    }

    private suspend fun describe(model: String, ask: String, caption: String, part: Map<String, Any>): String? {
        // With a missing or blank API key, this returns null before any network call.
        val key = securePrefs.getApiKey()?.takeIf { it.isNotBlank() } ?: return null
        // The caption is appended after the fixed instruction, so the model sees both.
        val text = if (caption.isBlank()) ask else "$ask Caption: $caption"
        val message = OpenRouterMessage(role = "user", content = listOf(mapOf("type" to "text", "text" to text), part))
        // max_tokens of 200 caps the length of the description.
        val response = api.chatCompletion(
            "Bearer $key",
            body = OpenRouterChatRequest(model = model, messages = listOf(message), max_tokens = 200),
        )
        // A non-2xx status gives null.
        if (!response.isSuccessful) return null
        // A 200 answer without choices also ends as null here. textContent() accepts either string
        // or part-list content, and whitespace-only text becomes null.
        return response.body()?.choices?.firstOrNull()?.message?.textContent()?.trim()?.takeIf { it.isNotBlank() }
    }

    private fun imagePart(bytes: ByteArray, mime: String): Map<String, Any> =
        mapOf("type" to "image_url", "image_url" to mapOf("url" to dataUrl(bytes, mime)))

    /**
     * NO_WRAP keeps the base64 on one line, so the data URL has no line breaks.
     */
    private fun dataUrl(bytes: ByteArray, mime: String) = "data:$mime;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Any extension other than png, webp or gif is labelled image/jpeg.
     */
    private fun mimeOf(file: File): String = when (file.extension.lowercase()) {
        "png" -> "image/png"
        "webp" -> "image/webp"
        "gif" -> "image/gif"
        else -> "image/jpeg"
    }

    private companion object {
        const val IMAGE_ASK = "A restaurant customer sent this on WhatsApp. Say in 1-2 short lines what it shows (food, menu, receipt, place...)."
        const val VIDEO_ASK = "This is a frame of a video a restaurant customer sent on WhatsApp. Say in 1-2 short lines what it shows."
        const val DOCUMENT_ASK = "A restaurant customer sent this document on WhatsApp. Summarise it in 2 short lines (order, address, complaint...)."
    }
}
