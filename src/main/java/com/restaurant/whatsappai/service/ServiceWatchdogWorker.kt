/*
 * Runs a periodic WorkManager job that asks ServiceRestarter to restart auto-reply, but only when
 * notification access is granted; the licence and background-service checks are done inside
 * restartIfEnabled. schedule registers the job under one unique name, so at most one watchdog
 * chain exists.
 */
package com.restaurant.whatsappai.service

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.restaurant.whatsappai.util.PermissionHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit

/** Every 15 minutes: with notification access granted, makes sure auto-reply runs when it should. */
@HiltWorker
class ServiceWatchdogWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val serviceRestarter: ServiceRestarter,
    private val permissionHelper: PermissionHelper,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Without notification access no message can arrive, so there is nothing to keep alive.
        if (permissionHelper.isNotificationListenerEnabled()) serviceRestarter.restartIfEnabled("watchdog")
        // Reports success even when the start was refused, because the refused path has already
        // enqueued ServiceRestartWorker and the next period tries again.
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "service_watchdog"

        /**
         * KEEP leaves an existing schedule in place, so repeated calls do not reset its 15-minute
         * period.
         */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<ServiceWatchdogWorker>(15, TimeUnit.MINUTES).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
