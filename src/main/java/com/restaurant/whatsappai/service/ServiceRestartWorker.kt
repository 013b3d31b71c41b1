package com.restaurant.whatsappai.service

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** One restart attempt through WorkManager, for when a direct foreground start was refused. */
@HiltWorker
class ServiceRestartWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val serviceRestarter: ServiceRestarter,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A refused start here enqueues nothing new (KEEP while this runs); the watchdog tries later.
        serviceRestarter.restartIfEnabled("worker:" + inputData.getString(KEY_REASON).orEmpty())
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "service_restart"
        private const val KEY_REASON = "reason"

        fun enqueue(context: Context, reason: String) {
            val request = OneTimeWorkRequestBuilder<ServiceRestartWorker>()
                .setInputData(workDataOf(KEY_REASON to reason))
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }
    }
}
