/*
 * Runs the offline queue's drain as one-off background work that waits for a connected network.
 * Each scheduleNow call chains one more drain under a single unique work name.
 */
package com.restaurant.whatsappai.service

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.restaurant.whatsappai.ai.OfflineQueueManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Drains the offline AI queue once the network is there. */
@HiltWorker
class OfflineQueueDrainWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val offlineQueueManager: OfflineQueueManager,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        offlineQueueManager.drainQueue()
        // Success is returned without looking at the drain's outcome, so WorkManager never retries
        // this request, and only a later scheduleNow starts another drain.
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "offline_queue_drain"

        /** Appends, so rows queued while a drain runs still get a drain after it. */
        fun scheduleNow(context: Context) {
            val request = OneTimeWorkRequestBuilder<OfflineQueueDrainWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // If the last work in the existing chain failed or was cancelled, APPEND_OR_REPLACE
            // starts a fresh chain instead of appending behind it.
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }
}
