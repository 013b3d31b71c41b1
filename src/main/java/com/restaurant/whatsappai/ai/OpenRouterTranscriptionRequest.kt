package com.restaurant.whatsappai.ai

import com.google.gson.annotations.SerializedName

/**
 * Transcription body: the audio file base64-encoded, with its container format ("ogg", "wav").
 */
data class OpenRouterTranscriptionRequest(
    val model: String,
    @SerializedName("input_audio") val inputAudio: InputAudio,
    val language: String? = null,
) {
    data class InputAudio(val data: String, val format: String)
}
