/*
 * Request body carrying a device id, license token and increment count, which defaults to 1.
 */
package com.restaurant.whatsappai.license

data class UsageIncrementRequest(
  val deviceId: String,
  val licenseToken: String,
  val by: Int = 1
)
