/*
 * A WorkManager job sends queued reply bubbles. doWork delivers one batch through deliverDue and
 * asks for a retry with exponential backoff until nothing is left or the attempts run out. Each
 * send holds the same per-chat lock the pipeline sends under.
 */
package com.restaurant.whatsappai.service

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.notification.NotificationReplySender
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.PendingReplyRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit

/** Sends the WhatsApp replies that could not be sent at once, retrying with backoff. */
@HiltWorker
class RetryReplyWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val replySender: NotificationReplySender,
    private val pendingReplyRepository: PendingReplyRepository,
    private val processingCoordinator: ChatProcessingCoordinator,
    private val settingsRepository: SettingsRepository,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val done = deliverDue(replySender, pendingReplyRepository, processingCoordinator, settingsRepository)
        // runAttemptCount starts at 0, so with MAX_ATTEMPTS 5 a run returns success by its sixth
        // attempt (count 5), ending the retries even if deliverDue reported work left.
        return if (done || runAttemptCount >= MAX_ATTEMPTS) Result.success() else Result.retry()
    }

    companion object {
        private const val WORK_NAME = "retry_reply"
        private const val BATCH = 20
        private const val MAX_ATTEMPTS = 5

        /** Appends, so a send in progress is never cancelled and sent twice. */
        fun scheduleNow(context: Context) {
            val request = OneTimeWorkRequestBuilder<RetryReplyWorker>()
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }

        /**
         * Sends one batch of due replies, oldest first, each under its chat's lock. A chat that is
         * busy or whose send fails keeps its later replies queued, so their order holds.
         * True when nothing is left to do.
         */
        suspend fun deliverDue(
            replySender: NotificationReplySender,
            pendingReplyRepository: PendingReplyRepository,
            processingCoordinator: ChatProcessingCoordinator,
            settingsRepository: SettingsRepository,
        ): Boolean {
            // With the gate closed or background service off, it reports work left, so doWork
            // retries with backoff rather than giving up at once.
            if (!ProcessingGate.shouldSendOutbound(settingsRepository.getSettings())) return false
            val due = pendingReplyRepository.due(BATCH)
            val held = mutableSetOf<String>()
            for (row in due) {
                // Once a chat is held, it is skipped for the rest of the batch, so its later rows
                // cannot overtake the row that stayed behind.
                if (row.chatId in held) continue
                if (processingCoordinator.isBusy(row.chatId)) {
                    held += row.chatId
                    continue
                }
                // If the lock was taken after the isBusy check, withChat waits for it rather than
                // skipping.
                val sent = processingCoordinator.withChat(row.chatId) {
                    replySender.send(row.chatName, row.reply, row.packageName, true)
                }
                if (sent) {
                    pendingReplyRepository.markSent(row.id)
                } else {
                    pendingReplyRepository.markFailed(row.id, NotificationReplyStore.lastSendReason().ifBlank { "send_failed" })
                    held += row.chatId
                }
            }
            // The batch counts as done only if no chat was held and it was not full. For example,
            // 20 due rows all sent still reports work left, since more rows may wait beyond the
            // batch.
            return held.isEmpty() && due.size < BATCH
        }
    }
}
