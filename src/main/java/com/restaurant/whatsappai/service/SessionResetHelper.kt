/*
 * Clears conversation state in sequence: in-memory buffers and queues first, then the stored order
 * state, summaries and history. Auto-reply, the processing gate and the settings stay as they are,
 * so messages that arrive afterwards start from an empty history.
 */
package com.restaurant.whatsappai.service

import com.restaurant.whatsappai.ai.OfflineQueueManager
import com.restaurant.whatsappai.data.dao.ChatSummaryDao
import com.restaurant.whatsappai.data.dao.ConversationStateDao
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import com.restaurant.whatsappai.merge.MessageMergeDebouncer
import com.restaurant.whatsappai.notification.PendingReplyRepository
import javax.inject.Inject
import javax.inject.Singleton

/** Forgets every conversation: buffers, queues, order state, memory summaries and history. */
@Singleton
class SessionResetHelper @Inject constructor(
    private val mergeDebouncer: MessageMergeDebouncer,
    private val pendingReplyRepository: PendingReplyRepository,
    private val pendingAiRequestDao: PendingAiRequestDao,
    private val offlineQueueManager: OfflineQueueManager,
    private val conversationStateDao: ConversationStateDao,
    private val chatSummaryDao: ChatSummaryDao,
    private val chatMessageRepository: ChatMessageRepository,
) {
    /**
     * The steps run one after another with no catch, so an exception stops the reset and leaves
     * the later stores unchanged.
     */
    suspend fun resetAllSessions() {
        mergeDebouncer.dropAllPendingBuffers()
        pendingReplyRepository.clearAll()
        // Deletes pending AI requests outright, whereas stopProcessing only marks them as failed.
        pendingAiRequestDao.clearAll()
        offlineQueueManager.clearInMemory()
        conversationStateDao.deleteAll()
        chatSummaryDao.deleteAll()
        chatMessageRepository.clearAll()
    }
}
