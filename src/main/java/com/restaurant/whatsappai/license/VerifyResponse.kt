/*
 * Holds a license verification reply read with Gson: a status string, expiry, customer name,
 * token, error and message text. It also holds optional plan and message-quota counters, feature
 * flags for text, voice and image, and quota and activity flags.
 */
package com.restaurant.whatsappai.license

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key matches its property name, so JSON keys map one to one. Every field but
 * status is nullable, so callers must handle any absent value.
 */
data class VerifyResponse(
  val status: String,
  @SerializedName("expiresAt")
  val expiresAt: String?,
  @SerializedName("customerName")
  val customerName: String?,
  @SerializedName("licenseToken")
  val licenseToken: String?,
  val error: String?,
  val message: String?,

  // usage/features
  @SerializedName("planId")
  val planId: String? = null,

  @SerializedName("msgUsed")
  val msgUsed: Int? = null,

  @SerializedName("msgLimit")
  val msgLimit: Int? = null,

  @SerializedName("msgRemaining")
  val msgRemaining: Int? = null,

  @SerializedName("allowText")
  val allowText: Boolean? = null,

  @SerializedName("allowVoice")
  val allowVoice: Boolean? = null,

  @SerializedName("allowImage")
  val allowImage: Boolean? = null,

  @SerializedName("quotaWarn")
  val quotaWarn: Boolean? = null,

  @SerializedName("quotaExhausted")
  val quotaExhausted: Boolean? = null,

  @SerializedName("unlimited")
  val unlimited: Boolean? = null,
  @SerializedName("active")
val active: Boolean? = null
)
