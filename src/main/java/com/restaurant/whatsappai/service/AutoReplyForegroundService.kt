/*
 * Runs auto-reply as a foreground service. Every start command enters the foreground first and
 * stops right away when the licence is inactive. Otherwise it opens ProcessingGate, starts the
 * pipeline and, once per service instance, launches two collectors: one drains the offline queue
 * and sends due pending replies whenever the network reports online, the other stops the service
 * when the licence stops being valid. onDestroy cancels those collectors, and both destroy and
 * task removal ask ServiceRestarter to bring the service back.
 */
package com.restaurant.whatsappai.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ai.OfflineQueueManager
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.notification.NotificationReplySender
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.util.NetworkMonitor
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps the auto-reply process alive with a foreground notification: opens the processing gate,
 * wires the pipeline, drains the offline queue and unsent replies whenever the network returns,
 * and stops itself when the licence is no longer valid.
 */
@AndroidEntryPoint
class AutoReplyForegroundService : Hilt_AutoReplyForegroundService() {
    @Inject lateinit var messagePipeline: MessagePipeline
    @Inject lateinit var licenseManager: LicenseManager
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var offlineQueueManager: OfflineQueueManager
    @Inject lateinit var replySender: NotificationReplySender
    @Inject lateinit var pendingReplyRepository: PendingReplyRepository
    @Inject lateinit var processingCoordinator: ChatProcessingCoordinator
    @Inject lateinit var networkMonitor: NetworkMonitor
    @Inject lateinit var scope: CoroutineScope
    @Inject lateinit var serviceRestarter: ServiceRestarter

    /**
     * Collectors launched on the injected scope, which lives longer than the service. The list
     * stops repeated start commands from launching them twice, and onDestroy cancels and clears
     * it.
     */
    private val jobs = mutableListOf<Job>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground comes first: a service started with startForegroundService must call it
        // even when it is about to stop.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(), FOREGROUND_TYPE)
        if (!licenseManager.isLicensed()) {
            Log.w(TAG, "Licence inactive: stopping")
            stopSelf()
            // NOT_STICKY means the system does not recreate an unlicensed service after it has
            // been killed.
            return START_NOT_STICKY
        }
        ProcessingGate.open()
        messagePipeline.start()
        if (jobs.isEmpty()) {
            jobs += scope.launch {
                // Every true emission triggers a drain; false emissions are skipped.
                networkMonitor.isOnlineFlow().collect { online ->
                    if (!online) return@collect
                    offlineQueueManager.drainQueue()
                    // When deliverDue returns false, RetryReplyWorker is scheduled to handle the
                    // remaining pending replies.
                    if (!RetryReplyWorker.deliverDue(replySender, pendingReplyRepository, processingCoordinator, settingsRepository)) {
                        RetryReplyWorker.scheduleNow(this@AutoReplyForegroundService)
                    }
                }
            }
            jobs += scope.launch {
                // Any licence-state emission triggers a fresh isLicensed check instead of using
                // the emitted value.
                licenseManager.licenseState.collect { if (!licenseManager.isLicensed()) stopSelf() }
            }
        }
        // STICKY lets the system recreate the service after it is killed, and then onStartCommand
        // runs again, with a null intent.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app away from recents asks ServiceRestarter, with the reason "task_removed",
        // to restart auto-reply.
        scope.launch { serviceRestarter.restartIfEnabled("task_removed") }
    }

    override fun onDestroy() {
        // The collectors must be cancelled here, because the scope outlives the service and would
        // keep them running.
        jobs.forEach { it.cancel() }
        jobs.clear()
        // Nothing restarts when processing was switched off or the licence lapsed: the restarter
        // checks both.
        scope.launch { serviceRestarter.restartIfEnabled("service_destroyed") }
        super.onDestroy()
    }

    private fun buildNotification(): android.app.Notification {
        // minSdk 26: channels always exist.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW)
                .apply { description = getString(R.string.notification_channel_description) },
        )
        // When the package has no launch intent, the notification has no tap action.
        val open = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.foreground_service_title))
            .setContentText(getString(R.string.foreground_service_text))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val TAG = "AutoReplyFgService"
        private const val CHANNEL_ID = "auto_reply_service"
        private const val NOTIFICATION_ID = 1001
        /**
         * From API 34 a foreground service must declare a type, so the special-use type is passed
         * there; older versions get 0.
         */
        private val FOREGROUND_TYPE =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else 0
    }
}
