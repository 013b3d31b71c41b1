/*
 * Stand-in for OpenRouter (https://openrouter.ai/api/v1), the LLM host of OpenRouterService,
 * OrderAgentRunner, OpenRouterMediaAnalyzer and OpenRouterWhisperSttProvider. It serves
 * POST /api/v1/chat/completions and POST /api/v1/audio/transcriptions on 127.0.0.1 at a port chosen
 * at run time, and answers from each request:
 * - chat: a short plain reply built from the last user message (in English when the system prompt
 *   asks for English); with tools, a search_inventory call carrying the user's words while the
 *   last message is the user's, and a short reply built from the tool result once it is a tool's;
 *   max_tokens is honoured (about four characters a token) and usage is counted from the request;
 * - transcription: the readable text carried in the base64 audio.
 * A request without a Bearer key gets 401. Point the app at it with the system property
 * whatsappai.openRouterBaseUrl (see pointAppHere).
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class OpenRouterStandIn : AutoCloseable {
    private val gson = Gson()
    private val callIds = AtomicInteger()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Base URL like BuildConfig.OPENROUTER_BASE_URL, without a trailing slash. */
    val baseUrl: String = server.url("/api/v1").newBuilder().host("127.0.0.1").build().toString()

    fun pointAppHere() {
        System.setProperty("whatsappai.openRouterBaseUrl", baseUrl)
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val auth = request.getHeader("Authorization").orEmpty()
        if (!auth.startsWith("Bearer ") || auth.removePrefix("Bearer ").isBlank()) {
            return error(401, "No auth credentials found")
        }
        val body = runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrNull()
            ?: return error(400, "Request body is not a JSON object")
        return when (request.requestUrl?.encodedPath) {
            "/api/v1/chat/completions" -> chat(body)
            "/api/v1/audio/transcriptions" -> transcription(body)
            else -> error(404, "Not found: ${request.path}")
        }
    }

    private fun chat(body: JsonObject): MockResponse {
        val messages = body.getAsJsonArray("messages")?.map { it.asJsonObject }.orEmpty()
        if (messages.isEmpty()) return error(400, "messages must not be empty")
        val model = body.get("model")?.asString.orEmpty()
        val last = messages.last()
        val english = messages.any { it.str("role") == "system" && text(it.get("content")).contains("Reply ONLY in English") }
        val hasTools = (body.get("tools") as? JsonArray)?.size()?.let { it > 0 } == true
        val promptTokens = messages.sumOf { tokens(text(it.get("content"))) }

        if (hasTools && last.str("role") == "user") {
            val call = mapOf(
                "id" to "call_${callIds.incrementAndGet()}",
                "type" to "function",
                "function" to mapOf("name" to "search_inventory", "arguments" to gson.toJson(mapOf("query" to text(last.get("content")).trim()))),
            )
            return completion(model, mapOf("role" to "assistant", "content" to null, "tool_calls" to listOf(call)), "tool_calls", promptTokens, 12)
        }
        val reply = if (last.str("role") == "tool") fromToolResult(text(last.get("content")), english) else fromUser(messages, english)
        val maxChars = body.get("max_tokens")?.takeIf { it.isJsonPrimitive }?.asInt?.times(4) ?: Int.MAX_VALUE
        val content = reply.take(maxChars)
        return completion(
            model, mapOf("role" to "assistant", "content" to content),
            if (content.length < reply.length) "length" else "stop", promptTokens, tokens(content),
        )
    }

    /** Echoes the customer's last words; an image or file part is described by its type and size. */
    private fun fromUser(messages: List<JsonObject>, english: Boolean): String {
        val user = messages.lastOrNull { it.str("role") == "user" } ?: return if (english) "Hi!" else "Ji?"
        val media = (user.get("content") as? JsonArray)?.mapNotNull { part ->
            val p = part.asJsonObject
            val url = p.getAsJsonObject("image_url")?.get("url")?.asString
                ?: p.getAsJsonObject("file")?.get("file_data")?.asString ?: return@mapNotNull null
            val mime = url.substringAfter("data:").substringBefore(";")
            "$mime, ${Base64.getDecoder().decode(url.substringAfter("base64,")).size} bytes"
        }.orEmpty()
        if (media.isNotEmpty()) return "A customer file: ${media.joinToString("; ")}."
        val words = text(user.get("content")).replace(Regex("\\s+"), " ").trim().take(80)
        return if (english) "Got it: $words" else "Ji, samajh gaya: $words"
    }

    /** Names and prices of a search result, the error of a failed tool, or its note. */
    private fun fromToolResult(output: String, english: Boolean): String {
        val result = runCatching { JsonParser.parseString(output).asJsonObject }.getOrNull() ?: return output.take(120)
        result.get("error")?.let { return (if (english) "Sorry: " else "Maaf kijiye: ") + it.asString }
        val found = result.getAsJsonArray("results")?.map { it.asJsonObject }.orEmpty()
        if (found.isEmpty()) return result.get("note")?.asString ?: if (english) "Done." else "Ho gaya."
        val lines = found.take(3).joinToString(", ") { "${it.str("name").ifBlank { it.str("title") }} Rs ${it.get("price")?.asDouble?.toInt() ?: 0}" }
        return (if (english) "We have: " else "Ye hai: ") + lines
    }

    private fun transcription(body: JsonObject): MockResponse {
        val data = body.getAsJsonObject("input_audio")?.get("data")?.asString
            ?: return error(400, "input_audio.data is required")
        val audio = runCatching { Base64.getDecoder().decode(data) }.getOrNull() ?: return error(400, "input_audio.data is not base64")
        return json(200, mapOf("text" to transcriptOf(audio), "usage" to mapOf("seconds" to audio.size / 2000)))
    }

    private fun completion(model: String, message: Map<String, Any?>, finish: String, promptTokens: Int, completionTokens: Int) = json(
        200,
        mapOf(
            "id" to "gen-standin-${callIds.incrementAndGet()}",
            "model" to model,
            "choices" to listOf(mapOf("index" to 0, "message" to message, "finish_reason" to finish)),
            "usage" to mapOf(
                "prompt_tokens" to promptTokens,
                "completion_tokens" to completionTokens,
                "total_tokens" to promptTokens + completionTokens,
            ),
        ),
    )

    private fun text(content: JsonElement?): String = when {
        content == null || content.isJsonNull -> ""
        content.isJsonPrimitive -> content.asString
        content.isJsonArray -> content.asJsonArray.mapNotNull { it.asJsonObject.get("text")?.asString }.joinToString(" ")
        else -> content.toString()
    }

    private fun tokens(text: String) = (text.length + 3) / 4

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun error(code: Int, message: String) = json(code, mapOf("error" to mapOf("message" to message, "code" to code)))

    private fun json(code: Int, body: Any) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    override fun close() = server.shutdown()
}
