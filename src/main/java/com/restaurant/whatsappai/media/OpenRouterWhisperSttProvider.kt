/*
 * Sends the voice note as base64 inside a JSON request through OpenRouterApi, with the saved
 * OpenRouter key as a Bearer token. Null comes back without a key, on a non-success response, or
 * for a blank transcript.
 */
package com.restaurant.whatsappai.media

import android.util.Base64
import com.restaurant.whatsappai.ai.OpenRouterApi
import com.restaurant.whatsappai.ai.OpenRouterTranscriptionRequest
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.security.SecurePrefsManager
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * OpenRouter transcription with the voice model of the settings (Whisper by default).
 */
@Singleton
class OpenRouterWhisperSttProvider @Inject constructor(
    private val api: OpenRouterApi,
    private val securePrefs: SecurePrefsManager,
) : SttProvider {

    override suspend fun transcribe(audio: File, language: String, settings: AppSettingsEntity): String? {
        val key = securePrefs.getApiKey()?.takeIf { it.isNotBlank() } ?: return null
        // opus, oga and ogg are all sent as ogg; other extensions pass through lowercased, so
        // note.M4A sends m4a.
        val format = when (audio.extension.lowercase()) {
            "opus", "oga", "ogg" -> "ogg"
            else -> audio.extension.lowercase()
        }
        // Only "english" maps to en; every other setting is sent as ur.
        val request = OpenRouterTranscriptionRequest(
            model = settings.voiceModelId,
            inputAudio = OpenRouterTranscriptionRequest.InputAudio(
                data = Base64.encodeToString(audio.readBytes(), Base64.NO_WRAP),
                format = format,
            ),
            language = if (language == "english") "en" else "ur",
        )
        val response = api.transcribe("Bearer $key", request)
        if (!response.isSuccessful) return null
        return response.body()?.text?.trim()?.takeIf { it.isNotBlank() }
    }
}
