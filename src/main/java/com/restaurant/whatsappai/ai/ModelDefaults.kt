package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.BuildConfig

object ModelDefaults {
    private const val LAST_RESORT_MODEL = "google/gemini-2.5-flash-lite"

    /** The chosen model first, then the build's model and a fast fallback; never empty. */
    fun replyModelCandidates(preferredModel: String): List<String> =
        listOf(preferredModel.trim(), BuildConfig.OPENROUTER_MODEL, LAST_RESORT_MODEL)
            .filter { it.isNotBlank() }
            .distinct()
}
