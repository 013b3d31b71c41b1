package com.restaurant.whatsappai.util

import javax.inject.Inject

/**
 * Finds customer phone numbers in what a WhatsApp notification carries: a jid
 * ("923001234567@s.whatsapp.net"), a tel: URI, or a title that is the number itself
 * ("+92 300 1234567"). Numbers are kept as digits only.
 */
class PhoneExtractor @Inject constructor() {

    /** Digits only; "" when there are none or too few for a phone number. */
    fun normalize(raw: String?): String {
        val digits = raw.orEmpty().filter { it in '0'..'9' }
        return if (digits.length in MIN_DIGITS..MAX_DIGITS) digits else ""
    }

    /** The first phone number found among the candidates, or null. */
    fun extract(vararg candidates: String?): String? {
        for (raw in candidates) {
            val text = raw?.trim().orEmpty()
            if (text.isEmpty()) continue
            val phone = when {
                JID.matches(text) -> normalize(text.substringBefore('@').substringBefore(':'))
                text.startsWith("tel:", ignoreCase = true) -> normalize(text.substring(4))
                PHONE_TEXT.matches(text) -> normalize(text)
                else -> ""
            }
            if (phone.isNotEmpty()) return phone
        }
        return null
    }

    private companion object {
        const val MIN_DIGITS = 7
        const val MAX_DIGITS = 15
        // Only person jids carry a number; group jids (@g.us) do not.
        val JID = Regex("""\+?\d+(:\d+)?@s\.whatsapp\.net""", RegexOption.IGNORE_CASE)
        val PHONE_TEXT = Regex("""[+\d\s\-().\u202A-\u202C\u200E\u200F]+""")
    }
}
