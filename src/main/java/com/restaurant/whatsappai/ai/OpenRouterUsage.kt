/*
 * Maps token usage counts from snake_case JSON keys through Gson, and each count is null when its
 * key is absent.
 */
package com.restaurant.whatsappai.ai

import com.google.gson.annotations.SerializedName

data class OpenRouterUsage(
    @SerializedName("prompt_tokens") val promptTokens: Int? = null,
    @SerializedName("completion_tokens") val completionTokens: Int? = null,
    @SerializedName("total_tokens") val totalTokens: Int? = null,
)
