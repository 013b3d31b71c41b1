/*
 * Declares the Room queries over pending_replies, a queue of outgoing replies with no status
 * filter: a row stays queued until delete removes it, and incrementAttempts records each failed
 * try. Reads return rows oldest first by createdAt, with id breaking ties.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.PendingReplyEntity

/**
 * WhatsApp replies that could not be sent yet, retried oldest first.
 */
@Dao
interface PendingReplyDao {
    @Insert
    suspend fun insert(reply: PendingReplyEntity): Long

    @Query("SELECT COUNT(*) FROM pending_replies")
    suspend fun countPending(): Int

    @Query("SELECT * FROM pending_replies ORDER BY createdAt ASC, id ASC LIMIT :limit")
    suspend fun getPending(limit: Int): List<PendingReplyEntity>

    @Query("SELECT * FROM pending_replies WHERE chatId = :chatId ORDER BY createdAt ASC, id ASC")
    suspend fun getPendingForChat(chatId: String): List<PendingReplyEntity>

    @Query("DELETE FROM pending_replies WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * The increment happens inside SQLite, so it needs no prior read; a null error clears
     * lastError rather than keeping the old text.
     */
    @Query("UPDATE pending_replies SET attempts = attempts + 1, lastError = :error WHERE id = :id")
    suspend fun incrementAttempts(id: Long, error: String?)

    @Query("DELETE FROM pending_replies")
    suspend fun deleteAll()

    @Query("SELECT DISTINCT chatId FROM pending_replies")
    suspend fun getDistinctChatIds(): List<String>

    @Query("UPDATE pending_replies SET chatId = :newId WHERE chatId = :oldId")
    suspend fun renameChatId(oldId: String, newId: String)
}
