/*
 * Stand-in for OpenRouter (https://openrouter.ai/api/v1), the LLM host of OpenRouterService,
 * OrderAgentRunner, OpenRouterMediaAnalyzer and OpenRouterWhisperSttProvider. It serves
 * POST /api/v1/chat/completions and POST /api/v1/audio/transcriptions on 127.0.0.1 at a port chosen
 * at run time, and answers from each request:
 * - chat: a short plain reply built from the last user message (in English when the system prompt
 *   asks for English); with tools, it drives the order agent's tools from the customer's words and
 *   the tool results already in the request, as a model would (see agentCalls): search_inventory
 *   with the item words and get_cart, then update_cart and set_address together, get_cart again,
 *   and create_order on a yes once the cart has lines and an address; when nothing is left to call,
 *   a short reply built from the results (the order, or the cart and what is still missing);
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
        val english = messages.any { it.str("role") == "system" && text(it.get("content")).contains("Reply ONLY in English") }
        val hasTools = (body.get("tools") as? JsonArray)?.size()?.let { it > 0 } == true
        val promptTokens = messages.sumOf { tokens(text(it.get("content"))) }

        if (hasTools) {
            val calls = agentCalls(messages)
            if (calls.isNotEmpty()) {
                val toolCalls = calls.map { (name, args) ->
                    mapOf("id" to "call_${callIds.incrementAndGet()}", "type" to "function", "function" to mapOf("name" to name, "arguments" to gson.toJson(args)))
                }
                return completion(model, mapOf("role" to "assistant", "content" to null, "tool_calls" to toolCalls), "tool_calls", promptTokens, 12 * calls.size)
            }
        }
        val reply = if (hasTools) agentReply(messages, english) else fromUser(messages, english)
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

    /**
     * The agent's next tool calls, from the customer's last message and the tool results after it:
     * search_inventory for the item words and get_cart; then update_cart (the found item at the
     * customer's quantity, beside the other cart lines) and set_address; get_cart again after those
     * writes; create_order on a yes once the cart has lines and an address. None when it is time to reply.
     */
    private fun agentCalls(messages: List<JsonObject>): List<Pair<String, Map<String, Any?>>> {
        val said = Said(text(messages.lastOrNull { it.str("role") == "user" }?.get("content")))
        val done = toolResults(messages)
        fun called(name: String) = done.any { it.first == name }
        if (done.isEmpty()) return listOfNotNull(said.items.takeIf { it.isNotBlank() }?.let { "search_inventory" to mapOf("query" to it) }, "get_cart" to emptyMap())
        val writes = mutableListOf<Pair<String, Map<String, Any?>>>()
        val found = done.lastOrNull { it.first == "search_inventory" }?.second?.getAsJsonArray("results")?.firstOrNull()?.asJsonObject
        if (found != null && said.qty != null && !called("update_cart")) {
            val others = cartLines(done.first { it.first == "get_cart" }.second).filter { it.get("inventoryId") != found.get("id") }
            val lines = others.map { mapOf("name" to it.get("name"), "qty" to it.get("quantity"), "price" to it.get("price"), "inventoryId" to it.get("inventoryId"), "dealId" to it.get("dealId")) }
            writes += "update_cart" to mapOf("items" to lines + mapOf("name" to found.get("name"), "qty" to said.qty, "price" to found.get("price"), "inventoryId" to found.get("id")))
        }
        if (said.address != null && !called("set_address")) writes += "set_address" to mapOf("address" to said.address)
        if (writes.isNotEmpty()) return writes
        if (done.indexOfLast { it.first == "update_cart" || it.first == "set_address" } > done.indexOfLast { it.first == "get_cart" }) {
            return listOf("get_cart" to emptyMap())
        }
        val cart = done.last { it.first == "get_cart" }.second
        val ready = cartLines(cart).isNotEmpty() && cart.str("deliveryAddress").isNotBlank()
        return if (said.yes && ready && !called("create_order")) listOf("create_order" to emptyMap()) else emptyList()
    }

    /** The reply once nothing is left to call: the order, or what was found, the cart and what is still missing. */
    private fun agentReply(messages: List<JsonObject>, english: Boolean): String {
        fun say(en: String, ur: String) = if (english) en else ur
        val done = toolResults(messages)
        val parts = done.mapNotNull { it.second.get("error")?.asString }.map { say("Sorry: $it.", "Maaf kijiye: $it.") }.toMutableList()
        val order = done.lastOrNull { it.first == "create_order" }?.second?.takeIf { it.has("orderId") }
        if (order != null) {
            val (id, total) = order.get("orderId").asLong to order.get("total").asDouble.toInt()
            return say("Order #$id received, total Rs $total. It is pending; the restaurant will confirm.", "Order #$id mil gaya, total Rs $total. Pending hai, restaurant confirm karega.")
        }
        val search = done.lastOrNull { it.first == "search_inventory" }?.second
        if (search != null && done.none { it.first == "update_cart" }) {
            val found = search.getAsJsonArray("results")?.take(3)?.map { it.asJsonObject }.orEmpty()
            parts += if (found.isEmpty()) search.str("note") + "." else say("We have: ", "Ye hai: ") + found.joinToString(", ") { "${it.str("name")} Rs ${it.get("price").asDouble.toInt()}" } + "."
        }
        val cart = done.lastOrNull { it.first == "get_cart" }?.second ?: JsonObject()
        val lines = cartLines(cart)
        val address = cart.str("deliveryAddress")
        if (lines.isNotEmpty()) {
            val total = lines.sumOf { it.get("quantity").asInt * it.get("price").asDouble }.toInt()
            parts += "Cart: " + lines.joinToString(", ") { "${it.get("quantity").asInt} × ${it.str("name")}" } + ", total Rs $total."
        }
        if (address.isNotBlank()) parts += "Address: $address."
        if (lines.isEmpty()) parts += say("How many would you like?", "Kitni quantity chahiye?")
        if (address.isBlank()) parts += say("Please send your delivery address.", "Delivery address bata dein.")
        if (lines.isNotEmpty() && address.isNotBlank()) parts += say("Shall I place the order?", "Order confirm kar dein?")
        return parts.joinToString(" ")
    }

    /** (tool name, parsed result) of each tool result after the customer's last message, in order. */
    private fun toolResults(messages: List<JsonObject>): List<Pair<String, JsonObject>> {
        val turn = messages.drop(messages.indexOfLast { it.str("role") == "user" } + 1)
        val names = turn.flatMap { it.getAsJsonArray("tool_calls")?.map { call -> call.asJsonObject }.orEmpty() }
            .associate { it.str("id") to it.getAsJsonObject("function").str("name") }
        return turn.filter { it.str("role") == "tool" }.map { result ->
            names[result.str("tool_call_id")].orEmpty() to (runCatching { JsonParser.parseString(text(result.get("content"))).asJsonObject }.getOrNull() ?: JsonObject())
        }
    }

    private fun cartLines(cart: JsonObject) = cart.getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()

    /**
     * A customer's message as a model reads it: the delivery address (after "address", or from
     * "house", "street", "block" or "ghar" on, in their own words), a yes, and before the address
     * the quantity (the first number) and the item words.
     */
    private class Said(text: String) {
        private val marker = ADDRESS.find(text)
        val address = marker?.let { m -> text.substring(if (m.value.equals("address", true)) m.range.last + 1 else m.range.first) }
            ?.replace(YES, " ")?.trim { !it.isLetterOrDigit() }?.takeIf { it.isNotBlank() }
        val yes = YES.containsMatchIn(text)
        private val before = (marker?.let { text.substring(0, it.range.first) } ?: text).replace(YES, " ")
        val qty = QTY.find(before)?.value?.toInt()
        val items = before.replaceFirst(QTY, " ").replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()

        private companion object {
            val ADDRESS = Regex("\\b(address|house|street|block|ghar)\\b", RegexOption.IGNORE_CASE)
            val YES = Regex("\\b(haan|han|yes|confirm|ok|okay|theek hai|thik hai)\\b", RegexOption.IGNORE_CASE)
            val QTY = Regex("\\b\\d{1,3}\\b")
        }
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
