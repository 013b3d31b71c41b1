/*
 * Pairs a device ID with a license token; both are required and non-null.
 */
package com.restaurant.whatsappai.license

data class HeartbeatRequest(
    val deviceId: String,
    val licenseToken: String
)
