/*
 * One entry of a response's choices; message carries the model's reply.
 */
package com.restaurant.whatsappai.ai

import com.google.gson.annotations.SerializedName

data class OpenRouterChoice(
    val index: Int = 0,
    val message: OpenRouterMessage? = null,
    @SerializedName("finish_reason") val finishReason: String? = null,
)
