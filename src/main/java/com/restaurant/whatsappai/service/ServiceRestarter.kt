package com.restaurant.whatsappai.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.notification.NotificationListenerService
import android.util.Log
import androidx.core.content.ContextCompat
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Brings auto-reply back after boot, an app update, a kill or a removed task: only with a valid
 * licence and the background service switched on.
 */
@Singleton
class ServiceRestarter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val licenseManager: LicenseManager,
    private val settingsRepository: SettingsRepository,
) {
    /**
     * Starts the foreground service and asks the system to rebind the notification listener.
     * False when not licensed, switched off, or the start was refused (then a restart worker is
     * enqueued; Android 12+ refuses foreground starts from the background in many states).
     */
    suspend fun restartIfEnabled(reason: String): Boolean {
        if (!licenseManager.isLicensed()) return false
        if (!settingsRepository.getSettings().backgroundServiceEnabled) return false
        try {
            NotificationListenerService.requestRebind(ComponentName(context, WhatsAppNotificationListener::class.java))
        } catch (e: RuntimeException) {
            Log.w(TAG, "Listener rebind refused: ${e.message}")
        }
        return try {
            ContextCompat.startForegroundService(context, Intent(context, AutoReplyForegroundService::class.java))
            Log.i(TAG, "Service started reason=$reason")
            true
        } catch (e: IllegalStateException) {
            Log.w(TAG, "Service start refused reason=$reason: ${e.message}")
            ServiceRestartWorker.enqueue(context, reason)
            false
        }
    }

    fun scheduleWatchdog() = ServiceWatchdogWorker.schedule(context)

    /** Restart for a broadcast receiver: runs past onReceive and finishes the broadcast at the end. */
    fun restartFromReceiver(pending: BroadcastReceiver.PendingResult, scope: CoroutineScope, reason: String) {
        scope.launch {
            try {
                restartIfEnabled(reason)
            } finally {
                pending.finish()
            }
        }
    }

    private companion object {
        const val TAG = "ServiceRestarter"
    }
}
