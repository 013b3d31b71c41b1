package com.restaurant.whatsappai.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.restaurant.whatsappai.ai.OfflineQueueManager
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.merge.MessageMergeDebouncer
import com.restaurant.whatsappai.notification.PendingReplyRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Start and stop of auto-reply from the UI. */
@Singleton
class AutoReplyLifecycle @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val mergeDebouncer: MessageMergeDebouncer,
    private val pendingReplyRepository: PendingReplyRepository,
    private val pendingAiRequestDao: PendingAiRequestDao,
    private val offlineQueueManager: OfflineQueueManager,
) {
    /** Switches the background service on, opens the gate, starts the service and a queue drain. */
    suspend fun startProcessing() {
        settingsRepository.updateSettings(settingsRepository.getSettings().copy(backgroundServiceEnabled = true))
        ProcessingGate.open()
        ContextCompat.startForegroundService(context, Intent(context, AutoReplyForegroundService::class.java))
        OfflineQueueDrainWorker.scheduleNow(context)
    }

    /**
     * Switches the background service off first (so the stopping service does not restart itself),
     * closes the gate, drops buffered and queued work, then stops the service.
     */
    suspend fun stopProcessing() {
        settingsRepository.updateSettings(settingsRepository.getSettings().copy(backgroundServiceEnabled = false))
        ProcessingGate.close()
        mergeDebouncer.dropAllPendingBuffers()
        pendingReplyRepository.clearAll()
        pendingAiRequestDao.failAllPending()
        offlineQueueManager.clearInMemory()
        context.stopService(Intent(context, AutoReplyForegroundService::class.java))
    }
}
