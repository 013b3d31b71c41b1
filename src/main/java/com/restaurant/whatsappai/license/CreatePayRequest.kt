/*
 * Only deviceId is required; plan, top-up and customer name default to null.
 */
package com.restaurant.whatsappai.license

data class CreatePayRequest(
    val deviceId: String,
    val planId: String? = null,
    val topupId: String? = null,
    val customerName: String? = null
)
