package com.restaurant.whatsappai.ai

/**
 * [arguments] is the JSON object of the call, encoded as a string.
 */
data class OpenRouterFunctionCall(
    val name: String = "",
    val arguments: String = "{}",
)
