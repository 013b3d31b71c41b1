/*
 * Holds the reply to a license activation: a status, an optional token, expiry, message or error,
 * and the plan's message usage, limit and allowed text, voice and image features.
 */
package com.restaurant.whatsappai.license

import com.google.gson.annotations.SerializedName

data class ActivateResponse(
    val status: String,
    @SerializedName("licenseToken") val licenseToken: String?,
    @SerializedName("expiresAt") val expiresAt: String?,
    val message: String?,
    val error: String?,
    @SerializedName("planId") val planId: String? = null,
    @SerializedName("msgUsed") val msgUsed: Int? = null,
    @SerializedName("msgLimit") val msgLimit: Int? = null,
    @SerializedName("allowText") val allowText: Boolean? = null,
    @SerializedName("allowVoice") val allowVoice: Boolean? = null,
    @SerializedName("allowImage") val allowImage: Boolean? = null
)
