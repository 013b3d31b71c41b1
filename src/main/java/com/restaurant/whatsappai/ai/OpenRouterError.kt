package com.restaurant.whatsappai.ai

/**
 * [code] is a number from OpenRouter and a string from some providers.
 */
data class OpenRouterError(
    val message: String? = null,
    val code: Any? = null,
)
