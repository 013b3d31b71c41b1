/*
 * Request body pairing a device id with the license token to verify.
 */
package com.restaurant.whatsappai.license

data class VerifyRequest(
  val deviceId: String,
  val licenseToken: String
)
