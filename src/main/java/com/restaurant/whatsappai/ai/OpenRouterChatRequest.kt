package com.restaurant.whatsappai.ai

import com.google.gson.annotations.SerializedName

/**
 * Chat completion request body. Null fields are left out of the JSON.
 */
data class OpenRouterChatRequest(
    val model: String = "",
    val messages: List<OpenRouterMessage> = emptyList(),
    val max_tokens: Int? = null,
    val temperature: Double? = null,
    val tools: List<OpenRouterTool>? = null,
    @SerializedName("tool_choice") val toolChoice: String? = null,
    val plugins: List<Map<String, String>>? = null,
) {
    companion object {
        /** Plain reply; the web plugin is added only when online search is asked for. */
        fun fastReply(
            modelId: String,
            messages: List<OpenRouterMessage>,
            maxTokens: Int,
            useOnlineSearch: Boolean = false,
        ) = OpenRouterChatRequest(
            model = modelId,
            messages = messages,
            max_tokens = maxTokens,
            plugins = if (useOnlineSearch) listOf(mapOf("id" to "web")) else null,
        )

        /** Tool-calling turn of the order agent; the model picks the tool. */
        fun agentReply(
            model: String,
            messages: List<OpenRouterMessage>,
            tools: List<OpenRouterTool>,
            maxTokens: Int,
        ) = OpenRouterChatRequest(
            model = model,
            messages = messages,
            max_tokens = maxTokens,
            tools = tools,
            toolChoice = "auto",
        )
    }
}
