/*
 * Holds a license's entitlement: status, plan, expiry text, message usage against a limit, and
 * whether text, voice and image are allowed.
 */
package com.restaurant.whatsappai.license

/**
 * Every field is nullable, and those after expiresAt default to null so callers may omit them.
 */
data class EntitlementDto(
    val status: String?,
    val planId: String?,
    val expiresAt: String?,
    val msgUsed: Int? = null,
    val msgLimit: Int? = null,
    val msgRemaining: Int? = null,
    val allowText: Boolean? = null,
    val allowVoice: Boolean? = null,
    val allowImage: Boolean? = null,
    val quotaWarn: Boolean? = null,
    val quotaExhausted: Boolean? = null,
    val unlimited: Boolean? = null
)
