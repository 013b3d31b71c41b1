/*
 * Wraps one function definition as a request tool, typed "function" by default.
 */
package com.restaurant.whatsappai.ai

data class OpenRouterTool(
    val type: String = "function",
    val function: OpenRouterFunctionDef,
)
