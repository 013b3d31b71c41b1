package com.restaurant.whatsappai.ai

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * OpenRouter REST calls. Paths are relative: the base URL carries "/api/v1/".
 */
interface OpenRouterApi {
    @POST("chat/completions")
    suspend fun chatCompletion(
        @Header("Authorization") authHeader: String,
        @Body body: OpenRouterChatRequest,
    ): Response<OpenRouterChatResponse>

    /** Speech-to-text: base64 audio in a JSON body, transcript back as `text`. */
    @POST("audio/transcriptions")
    suspend fun transcribe(
        @Header("Authorization") authHeader: String,
        @Body body: OpenRouterTranscriptionRequest,
    ): Response<OpenRouterTranscriptionResponse>
}
