/*
 * Stand-in for Google Cloud Speech-to-Text (speech.googleapis.com), the host GoogleChirpSttProvider
 * calls when a Google Speech key is saved. It serves POST /v1/speech:recognize on 127.0.0.1 at a
 * port chosen at run time and answers from the audio it receives: the "speech" is the readable
 * text carried in the audio bytes (test voice notes hold their words as text). Point the app at it
 * with the system property whatsappai.googleSpeechBaseUrl (see pointAppHere).
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetAddress
import java.util.Base64
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class GoogleSpeechStandIn : AutoCloseable {
    private val gson = Gson()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:40123 */
    val baseUrl: String = server.url("/").newBuilder().host("127.0.0.1").build().toString().trimEnd('/')

    fun pointAppHere() {
        System.setProperty("whatsappai.googleSpeechBaseUrl", baseUrl)
    }

    private fun answer(request: RecordedRequest): MockResponse {
        if (request.method != "POST" || request.requestUrl?.encodedPath != "/v1/speech:recognize") {
            return error(404, "NOT_FOUND", "Unknown path ${request.path}")
        }
        if (request.requestUrl?.queryParameter("key").isNullOrBlank()) {
            return error(403, "PERMISSION_DENIED", "The request is missing a valid API key.")
        }
        val body = runCatching { gson.fromJson(request.body.readUtf8(), JsonObject::class.java) }.getOrNull()
        val content = body?.getAsJsonObject("audio")?.get("content")?.asString
            ?: return error(400, "INVALID_ARGUMENT", "RecognitionAudio not set.")
        val language = body.getAsJsonObject("config")?.get("languageCode")?.asString ?: "en-US"
        val transcript = transcriptOf(Base64.getDecoder().decode(content))
        val results = if (transcript.isBlank()) emptyList() else listOf(
            mapOf("alternatives" to listOf(mapOf("transcript" to transcript, "confidence" to 0.9)), "languageCode" to language.lowercase()),
        )
        return json(200, if (results.isEmpty()) emptyMap<String, Any>() else mapOf("results" to results))
    }

    private fun error(code: Int, status: String, message: String) =
        json(code, mapOf("error" to mapOf("code" to code, "message" to message, "status" to status)))

    private fun json(code: Int, body: Any) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    override fun close() = server.shutdown()
}

/**
 * The words an audio file carries as readable text (runs of letters, digits and punctuation),
 * without the Ogg/Opus container markers; "" for audio with none.
 */
internal fun transcriptOf(audio: ByteArray): String =
    String(audio, Charsets.UTF_8)
        .split(Regex("[\\p{Cntrl}\\uFFFD]+"))
        .map { it.trim() }
        .filter { run -> run.length >= 2 && run.any { it.isLetter() } && run !in setOf("OggS", "OpusHead", "OpusTags") }
        .joinToString(" ")
