/*
 * Models a heartbeat reply: a status string, optional expiry, license token, error and message
 * text, plus plan, message usage and permission fields like the entitlement's, without
 * msgRemaining and with an added active flag.
 */
package com.restaurant.whatsappai.license

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property's name, fixing the JSON key Gson reads even if the
 * Kotlin property is renamed; only status is declared non-null.
 */
data class HeartbeatResponse(
    val status: String,
    @SerializedName("expiresAt") val expiresAt: String?,
    @SerializedName("licenseToken") val licenseToken: String?,
    val error: String?,
    val message: String?,
    @SerializedName("planId") val planId: String? = null,
    @SerializedName("msgUsed") val msgUsed: Int? = null,
    @SerializedName("msgLimit") val msgLimit: Int? = null,
    @SerializedName("allowText") val allowText: Boolean? = null,
    @SerializedName("allowVoice") val allowVoice: Boolean? = null,
    @SerializedName("allowImage") val allowImage: Boolean? = null,
    @SerializedName("quotaWarn") val quotaWarn: Boolean? = null,
    @SerializedName("quotaExhausted") val quotaExhausted: Boolean? = null,
    @SerializedName("unlimited") val unlimited: Boolean? = null,
    @SerializedName("active") val active: Boolean? = null
)
