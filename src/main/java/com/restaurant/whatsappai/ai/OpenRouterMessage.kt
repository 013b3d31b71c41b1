package com.restaurant.whatsappai.ai

import com.google.gson.annotations.SerializedName

/**
 * One chat message, sent in requests and read back as `choices[].message`. [content] is a string,
 * or a list of parts ({"type":"text",...}, {"type":"image_url",...}) for media.
 */
data class OpenRouterMessage(
    val role: String = "",
    val content: Any? = null,
    @SerializedName("tool_calls") val toolCalls: List<OpenRouterToolCall>? = null,
    @SerializedName("tool_call_id") val toolCallId: String? = null,
    val reasoning: String? = null,
    @SerializedName("reasoning_content") val reasoningContent: String? = null,
) {
    /** The text of a string content, or the joined text parts of a part list; else null. */
    fun textContent(): String? = when (val c = content) {
        is String -> c
        is List<*> -> c.mapNotNull { part ->
            (part as? Map<*, *>)?.takeIf { it["type"] == "text" }?.get("text") as? String
        }.takeIf { it.isNotEmpty() }?.joinToString("")
        else -> null
    }

    companion object {
        fun text(role: String, content: String) = OpenRouterMessage(role = role, content = content)

        fun assistantToolCall(calls: List<OpenRouterToolCall>) =
            OpenRouterMessage(role = "assistant", toolCalls = calls)

        fun toolResult(toolCallId: String, output: String) =
            OpenRouterMessage(role = "tool", content = output, toolCallId = toolCallId)
    }
}
