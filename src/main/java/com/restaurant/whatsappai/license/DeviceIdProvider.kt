/*
 * Derives hex SHA-256 identifiers from the Android ID. deviceId hashes only that ID and the app
 * id, while trialFingerprint also mixes in a per-install UUID kept in SecurePrefsManager plus the
 * device model and manufacturer. Both are recomputed on every read.
 */
package com.restaurant.whatsappai.license

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.restaurant.whatsappai.security.SecurePrefsManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Stable device fingerprint.
 */
@Singleton
class DeviceIdProvider @Inject constructor(
    @ApplicationContext private val context: Context,
    private val securePrefs: SecurePrefsManager
) {

    // Hashed Android ID + app id.
    val deviceId: String
        get() {
            val androidId = androidId()
            // The same input always hashes to the same 64-character string, so the value is stable
            // while the Android ID is.
            return sha256("$androidId:com.restaurant.whatsappai")
        }

    // Stricter fingerprint for trial claims.
    // Includes a persisted per-install UUID, device model and manufacturer.
    val trialFingerprint: String
        get() {
            val androidId = androidId()
            // The first read creates and stores the UUID, so clearing that stored value changes
            // the fingerprint.
            val installId = installId()
            val model = Build.MODEL.orEmpty()
            val manu = Build.MANUFACTURER.orEmpty()
            return sha256("$androidId|$installId|com.restaurant.whatsappai|$model|$manu")
        }

    private fun androidId(): String {
        // Devices returning null all hash from "unknown" and share one deviceId.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
    }

    private fun installId(): String {
        val existing = securePrefs.getString(KEY_INSTALL_UUID)?.trim().orEmpty()
        // A blank or whitespace-only stored value counts as absent and is replaced.
        if (existing.isNotBlank()) return existing

        val fresh = UUID.randomUUID().toString()
        securePrefs.putString(KEY_INSTALL_UUID, fresh)
        return fresh
    }

    private fun sha256(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        // %02x keeps leading zeros and prints a negative byte unsigned, e.g. 0x0a gives "0a" and
        // -1 gives "ff".
        return bytes.joinToString("") { "%02x".format(it) }
    }

    companion object {
        private const val KEY_INSTALL_UUID = "install_uuid_v1"
    }
}
