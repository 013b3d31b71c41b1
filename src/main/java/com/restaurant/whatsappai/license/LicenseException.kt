/*
 * Exception pairing a LicenseError code with a readable message.
 */
package com.restaurant.whatsappai.license

class LicenseException(val error: LicenseError, message: String) : Exception(message)
