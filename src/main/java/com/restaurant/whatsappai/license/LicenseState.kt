package com.restaurant.whatsappai.license

/** Licence as the app holds it: activity, token, expiry, plan, quota and media allowances. */
data class LicenseState(
    val isActive: Boolean,
    val token: String?,
    val expiresAt: String?,
    val status: String,
    val planId: String = "",
    val msgUsed: Int = 0,
    val msgLimit: Int = 0,
    val allowText: Boolean = true,
    val allowVoice: Boolean = false,
    val allowImage: Boolean = false,
    val quotaWarn: Boolean = false,
    val quotaExhausted: Boolean = false,
    val unlimited: Boolean = false,
) {
    /** [kind] is "text", "voice" or "image"; any other kind is refused. */
    fun canAcceptMedia(kind: String): Boolean = when (kind.lowercase()) {
        "text" -> allowText
        "voice" -> allowVoice
        "image" -> allowImage
        else -> false
    }

    /** A msgLimit of 0 never counts as exhausted. */
    fun hasQuotaRemaining(): Boolean = unlimited || msgLimit <= 0 || (!quotaExhausted && msgUsed < msgLimit)
}
