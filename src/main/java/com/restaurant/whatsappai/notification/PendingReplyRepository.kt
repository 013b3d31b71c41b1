/*
 * Stores WhatsApp replies that could not be sent yet in the PendingReplyDao table until they are
 * delivered. enqueue adds a row, due returns a batch for the retry worker, and every delivery
 * attempt ends in markSent or markFailed.
 */
package com.restaurant.whatsappai.notification

import com.restaurant.whatsappai.data.dao.PendingReplyDao
import com.restaurant.whatsappai.data.entity.PendingReplyEntity
import javax.inject.Inject
import javax.inject.Singleton

/** WhatsApp replies that could not be sent yet, kept until the retry worker delivers them. */
@Singleton
class PendingReplyRepository @Inject constructor(
    private val dao: PendingReplyDao,
) {
    /**
     * Each call adds a new row, so the same reply enqueued twice is stored twice.
     */
    suspend fun enqueue(chatId: String, chatName: String, reply: String, packageName: String) {
        dao.insert(
            PendingReplyEntity(chatId = chatId, chatName = chatName, reply = reply, packageName = packageName),
        )
    }

    suspend fun countPending(): Int = dao.countPending()

    suspend fun clearAll() = dao.deleteAll()

    suspend fun pendingFor(chatId: String): List<PendingReplyEntity> = dao.getPendingForChat(chatId)

    /** The oldest waiting replies first. */
    suspend fun due(limit: Int): List<PendingReplyEntity> = dao.getPending(limit)

    /**
     * A delivered reply is removed from the table.
     */
    suspend fun markSent(id: Long) = dao.delete(id)

    /**
     * A failed reply stays in the table; its attempt count goes up and the reason is recorded.
     */
    suspend fun markFailed(id: Long, reason: String) = dao.incrementAttempts(id, reason)
}
