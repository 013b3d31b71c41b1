/*
 * Builds a recognize request with the whole audio file inline as base64, posts it on the IO
 * dispatcher, and joins the first alternative of each result into one transcript. Null comes back
 * without a key, on a non-success status, or when no transcript text remains; exceptions from the
 * network call reach the caller.
 */
package com.restaurant.whatsappai.media

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.security.SecurePrefsManager
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Google Cloud Speech-to-Text `speech:recognize` with the key saved in Settings. Without a key it
 * returns null and sends nothing.
 */
@Singleton
class GoogleChirpSttProvider @Inject constructor(
    private val securePrefs: SecurePrefsManager,
    private val gson: Gson,
) : SttProvider {
    /**
     * One HTTP client per provider, reused across calls.
     */
    private val client = OkHttpClient()

    override suspend fun transcribe(audio: File, language: String, settings: AppSettingsEntity): String? {
        val key = securePrefs.getGoogleSpeechApiKey()?.takeIf { it.isNotBlank() } ?: return null
        // "english" asks for en-US with ur-PK as the alternative; any other setting, such as
        // roman_urdu, gets the reverse.
        val (primary, alternative) = if (language == "english") "en-US" to "ur-PK" else "ur-PK" to "en-US"
        // Encoding and sample rate are fixed values, not read from the file.
        val body = mapOf(
            "config" to mapOf(
                "encoding" to "OGG_OPUS",
                "sampleRateHertz" to 16000,
                "languageCode" to primary,
                "alternativeLanguageCodes" to listOf(alternative),
            ),
            "audio" to mapOf("content" to Base64.encodeToString(audio.readBytes(), Base64.NO_WRAP)),
        )
        val request = Request.Builder()
            .url("${baseUrl()}/v1/speech:recognize?key=$key")
            .post(gson.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        return withContext(Dispatchers.IO) {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                // An empty body parses to null, which the safe calls below turn into a null
                // result.
                val json = gson.fromJson(response.body?.string(), JsonObject::class.java)
                // Each result adds only its first alternative; results "hello" and "do pizza" join
                // to "hello do pizza".
                json?.getAsJsonArray("results")
                    ?.mapNotNull { it.asJsonObject.getAsJsonArray("alternatives")?.firstOrNull()?.asJsonObject?.get("transcript")?.asString }
                    ?.joinToString(" ")
                    ?.trim()
                    ?.takeIf { it.isNotBlank() }
            }
        }
    }

    /**
     * The whatsappai.googleSpeechBaseUrl system property overrides the host; a trailing slash is
     * trimmed before the path is appended.
     */
    private fun baseUrl(): String =
        (System.getProperty("whatsappai.googleSpeechBaseUrl") ?: "https://speech.googleapis.com").trimEnd('/')
}
