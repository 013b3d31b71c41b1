package com.restaurant.whatsappai.util

/** The two WhatsApp apps the assistant can answer for. */
object WhatsAppPackages {
    const val CONSUMER = "com.whatsapp"
    const val BUSINESS = "com.whatsapp.w4b"

    fun displayLabel(packageName: String): String = when (packageName) {
        BUSINESS -> "WhatsApp Business"
        else -> "WhatsApp"
    }
}
