package com.restaurant.whatsappai.ai

/**
 * Chat completion response. A 200 answer may still carry [error] and no choices.
 */
data class OpenRouterChatResponse(
    val id: String? = null,
    val model: String? = null,
    val choices: List<OpenRouterChoice>? = null,
    val usage: OpenRouterUsage? = null,
    val error: OpenRouterError? = null,
)
