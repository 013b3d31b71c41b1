package com.restaurant.whatsappai.license

/** Display names of plan ids; an unknown id shows as itself, capitalised. */
object PlanDisplayNames {
    private val names = mapOf(
        "trial" to "Free trial",
        "text" to "Text",
        "voice" to "Text · Voice",
        "pro" to "Text · Voice · Images",
    )

    fun label(planId: String): String =
        names[planId.trim().lowercase()] ?: planId.trim().replace('_', ' ').replaceFirstChar { it.titlecase() }
}
