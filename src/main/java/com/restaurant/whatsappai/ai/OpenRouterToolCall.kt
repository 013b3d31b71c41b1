/*
 * One tool call: an id, a type defaulting to "function", and the function called; every field has
 * a default.
 */
package com.restaurant.whatsappai.ai

data class OpenRouterToolCall(
    val id: String = "",
    val type: String = "function",
    val function: OpenRouterFunctionCall = OpenRouterFunctionCall(),
)
