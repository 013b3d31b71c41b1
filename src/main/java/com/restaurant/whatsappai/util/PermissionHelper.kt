/*
 * Answers, at each call, whether one permission or special access is granted, hiding the API-level
 * differences. On older Android some checks fall back to READ_EXTERNAL_STORAGE or skip the runtime
 * notification permission. Nothing is cached, so changes made in system settings show on the next
 * call.
 */
package com.restaurant.whatsappai.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The permissions and special accesses the assistant needs, as granted right now. */
class PermissionHelper @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun isNotificationListenerEnabled(): Boolean =
        context.packageName in NotificationManagerCompat.getEnabledListenerPackages(context)

    /**
     * Below Android 13 there is no runtime notification permission, so only the app's notification
     * switch counts.
     */
    fun canPostNotifications(): Boolean =
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted(Manifest.permission.POST_NOTIFICATIONS)) &&
            NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * A null PowerManager reads as not ignoring optimizations.
     */
    fun isIgnoringBatteryOptimizations(): Boolean =
        context.getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(context.packageName) == true

    fun hasAudioReadPermission(): Boolean = isGranted(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /** WhatsApp keeps its media in shared storage, which only all-files access can read by path. */
    fun hasAllFilesAccess(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Both checks are required. On Android 10 and lower, both come down to the same
     * READ_EXTERNAL_STORAGE check.
     */
    fun canReadWhatsAppVoiceFiles(): Boolean = hasAllFilesAccess() && hasAudioReadPermission()

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
