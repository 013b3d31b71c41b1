/*
 * Failure kinds a licence operation can report, carried by LicenseException.
 */
package com.restaurant.whatsappai.license

enum class LicenseError {
    UNKNOWN,
    INVALID_FORMAT,
    NO_INTERNET,
    INVALID_CODE,
    DEVICE_MISMATCH,
    QUOTA_EXHAUSTED,
    EXPIRED,
    REVOKED,
    SUSPENDED,
    INVALID_TOKEN,
    NOT_FOUND,
}
