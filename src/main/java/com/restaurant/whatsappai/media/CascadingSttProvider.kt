/*
 * Uses the Google result unless it is null, blank or throws; in those cases the OpenRouter result
 * is returned as is, and that call's own exceptions reach the caller.
 */
package com.restaurant.whatsappai.media

import android.util.Log
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Google Speech-to-Text first (only answers when a Google key is saved), then OpenRouter Whisper.
 */
@Singleton
class CascadingSttProvider @Inject constructor(
    private val chirp: GoogleChirpSttProvider,
    private val whisper: OpenRouterWhisperSttProvider,
) : SttProvider {

    override suspend fun transcribe(audio: File, language: String, settings: AppSettingsEntity): String? {
        val first = try {
            chirp.transcribe(audio, language, settings)
        } catch (e: Exception) {
            // Any exception from the Google call is logged and handled like an empty result.
            Log.w(TAG, "Google STT failed, trying Whisper: ${e.message}")
            null
        }
        return first?.takeIf { it.isNotBlank() } ?: whisper.transcribe(audio, language, settings)
    }

    private companion object {
        const val TAG = "CascadingSttProvider"
    }
}
