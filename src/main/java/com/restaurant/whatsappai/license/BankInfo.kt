/*
 * Bank account details, all optional and defaulting to null.
 */
package com.restaurant.whatsappai.license

data class BankInfo(
    val bankName: String? = null,
    val accountTitle: String? = null,
    val accountNumber: String? = null,
    val iban: String? = null
)
