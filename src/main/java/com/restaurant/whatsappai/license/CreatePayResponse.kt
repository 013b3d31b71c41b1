/*
 * Every field is nullable but has no default, so construction must pass all seven.
 */
package com.restaurant.whatsappai.license

data class CreatePayResponse(
    val mode: String?,
    val txnRef: String?,
    val amountPkr: Int?,
    val checkoutUrl: String?,
    val fields: Map<String, String>?,
    val message: String?,
    val error: String?
)
