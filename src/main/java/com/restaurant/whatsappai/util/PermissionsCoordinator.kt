/*
 * Captures every setup permission step at one moment. PermissionsCoordinator asks PermissionHelper
 * for each system grant and maps the device maker to an OEM brand. It also reads the owner's
 * stored acknowledgement of the OEM background step, since that setting cannot be checked.
 * PermissionsSnapshot then derives how many steps are still missing.
 */
package com.restaurant.whatsappai.util

import android.content.Context
import android.os.Build
import com.restaurant.whatsappai.security.SecurePrefsManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** All permission steps at one moment, for the dashboard, the permissions screen and setup. */
data class PermissionsSnapshot(
    val notificationListenerEnabled: Boolean = false,
    val notificationsAllowed: Boolean = false,
    val batteryOptimizationDisabled: Boolean = false,
    val audioReadGranted: Boolean = false,
    val allFilesAccess: Boolean = false,
    /** "samsung", "huawei", "oneplus", "oppo", "vivo" or "generic"; "" when no OEM step applies. */
    val oemBrand: String = "",
    val oemBackgroundStepAcknowledged: Boolean = false,
) {
    val requiresOemStep: Boolean get() = oemBrand.isNotEmpty()

    /**
     * Six steps in all. The OEM step counts as done when the device needs none, so on an unlisted
     * maker at most five can be missing.
     */
    private val steps: List<Boolean>
        get() = listOf(
            notificationListenerEnabled, notificationsAllowed, batteryOptimizationDisabled,
            audioReadGranted, allFilesAccess, !requiresOemStep || oemBackgroundStepAcknowledged,
        )

    /**
     * Example: on a Samsung with the listener on, notifications off, battery on, audio off, files
     * on and no acknowledgement, this gives 3.
     */
    val missingCount: Int get() = steps.count { !it }
    val allGranted: Boolean get() = missingCount == 0
}

class PermissionsCoordinator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val permissionHelper: PermissionHelper,
    private val securePrefs: SecurePrefsManager,
) {
    fun snapshot(): PermissionsSnapshot = PermissionsSnapshot(
        notificationListenerEnabled = permissionHelper.isNotificationListenerEnabled(),
        notificationsAllowed = permissionHelper.canPostNotifications(),
        batteryOptimizationDisabled = permissionHelper.isIgnoringBatteryOptimizations(),
        audioReadGranted = permissionHelper.hasAudioReadPermission(),
        allFilesAccess = permissionHelper.hasAllFilesAccess(),
        oemBrand = oemBrand(),
        oemBackgroundStepAcknowledged = securePrefs.getString(KEY_OEM_ACK) == "1",
    )

    /** The owner confirmed the phone maker's background setting is done (it cannot be read). */
    fun acknowledgeOemStep() {
        // Stored as "1", the only value snapshot reads as acknowledged. Nothing here clears it.
        securePrefs.putString(KEY_OEM_ACK, "1")
    }

    /**
     * Several makers share one brand key, such as "realme" to "oppo" and "poco" to "generic". Any
     * other maker gives "", meaning no OEM step.
     */
    private fun oemBrand(): String = when (Build.MANUFACTURER.lowercase()) {
        "samsung" -> "samsung"
        "huawei", "honor" -> "huawei"
        "oneplus" -> "oneplus"
        "oppo", "realme" -> "oppo"
        "vivo", "iqoo" -> "vivo"
        "xiaomi", "redmi", "poco", "meizu", "asus", "lenovo", "tecno", "infinix" -> "generic"
        else -> ""
    }

    private companion object {
        const val KEY_OEM_ACK = "oem_background_step_ack"
    }
}
