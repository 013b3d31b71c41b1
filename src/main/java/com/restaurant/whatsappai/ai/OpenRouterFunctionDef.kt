package com.restaurant.whatsappai.ai

import com.google.gson.JsonObject

/**
 * [parameters] is the JSON schema of the arguments.
 */
data class OpenRouterFunctionDef(
    val name: String,
    val description: String?,
    val parameters: JsonObject?,
)
