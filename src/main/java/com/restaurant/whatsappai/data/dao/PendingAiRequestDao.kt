/*
 * Declares the Room queries over pending_ai_requests, where each row is one request for a chat and
 * its status string moves between 'pending', 'failed' and 'completed'. Per-chat picks order by
 * createdAt with id breaking ties, so getNextPendingForChat returns the same row that
 * markOldestPendingFailed would fail. The remaining statements act on all chats at once:
 * reopening, purging, failing, clearing and renaming.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.restaurant.whatsappai.data.entity.PendingAiRequestEntity

/**
 * The offline AI queue: merged messages waiting for a reply, drained oldest first per chat.
 */
@Dao
interface PendingAiRequestDao {
    @Query("SELECT COUNT(*) FROM pending_ai_requests WHERE chatId = :chatId AND status = 'pending'")
    suspend fun countPendingForChat(chatId: String): Int

    @Query("UPDATE pending_ai_requests SET status = 'failed', error = 'queue_full' WHERE id = (SELECT id FROM pending_ai_requests WHERE chatId = :chatId AND status = 'pending' ORDER BY createdAt ASC, id ASC LIMIT 1)")
    suspend fun markOldestPendingFailed(chatId: String)

    @Insert
    suspend fun insert(request: PendingAiRequestEntity): Long

    /**
     * Filters on status and error only, with no chat filter; reopened rows keep error =
     * 'failed_notified', and since is inclusive.
     */
    @Query("UPDATE pending_ai_requests SET status = 'pending' WHERE status = 'failed' AND error = 'failed_notified' AND createdAt >= :since")
    suspend fun reopenRecentMediaFailures(since: Long)

    /**
     * Chats come out in order of their oldest pending row: chat A pending at 50 and 200 and chat B
     * pending at 100 give [A, B].
     */
    @Query("SELECT chatId FROM pending_ai_requests WHERE status = 'pending' GROUP BY chatId ORDER BY MIN(createdAt) ASC")
    suspend fun getDistinctPendingChatIds(): List<String>

    @Query("SELECT * FROM pending_ai_requests WHERE chatId = :chatId AND status = 'pending' ORDER BY createdAt ASC, id ASC LIMIT 1")
    suspend fun getNextPendingForChat(chatId: String): PendingAiRequestEntity?

    @Query("DELETE FROM pending_ai_requests WHERE status = 'completed' AND createdAt < :olderThan")
    suspend fun purgeCompleted(olderThan: Long)

    @Query("UPDATE pending_ai_requests SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String)

    @Update
    suspend fun update(request: PendingAiRequestEntity)

    @Query("UPDATE pending_ai_requests SET status = 'failed', error = 'stopped' WHERE status = 'pending'")
    suspend fun failAllPending()

    @Query("DELETE FROM pending_ai_requests")
    suspend fun clearAll()

    @Query("SELECT DISTINCT chatId FROM pending_ai_requests")
    suspend fun getDistinctChatIds(): List<String>

    @Query("UPDATE pending_ai_requests SET chatId = :newId WHERE chatId = :oldId")
    suspend fun renameChatId(oldId: String, newId: String)
}
