/*
 * Schedules a worker that calls the licence manager's heartbeat about every six hours, only while
 * a network is connected. schedule can be called repeatedly: the unique work name with KEEP leaves
 * an existing schedule and its timing untouched.
 */
package com.restaurant.whatsappai.service

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.restaurant.whatsappai.license.LicenseManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit

/** Background licence heartbeat, so the offline cap and server-side changes are seen while the app is closed. */
@HiltWorker
class LicenseHeartbeatWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val licenseManager: LicenseManager,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        licenseManager.sendHeartbeat()
        // Success is returned without looking at the heartbeat's outcome, so no backoff retry is
        // requested and the next period brings the next attempt.
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "license_heartbeat"
        private const val INTERVAL_HOURS = 6L

        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<LicenseHeartbeatWorker>(INTERVAL_HOURS, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
