package com.restaurant.whatsappai.license

/** status is "paid" once the payment cleared; until then licenseToken and entitlement are null. */
data class PayStatusResponse(
    val status: String,
    val licenseToken: String?,
    val planId: String?,
    val entitlement: EntitlementDto?,
)
