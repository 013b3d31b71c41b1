/*
 * Holds a transcription response, where either the text or the error may be null.
 */
package com.restaurant.whatsappai.ai

data class OpenRouterTranscriptionResponse(
    val text: String? = null,
    val error: OpenRouterError? = null,
)
