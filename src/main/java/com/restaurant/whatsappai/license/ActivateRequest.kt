/*
 * Request body pairing an activation code with this device's ID and app version.
 */
package com.restaurant.whatsappai.license

data class ActivateRequest(
    val code: String,
    val deviceId: String,
    val appVersion: String
)
