/*
 * Room DAO for the chat_messages table. It inserts single rows, reads one chat's newest messages,
 * exposes a newest-first Flow across all chats, lists chat ids, renames them in bulk and clears
 * the table.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import kotlinx.coroutines.flow.Flow

/**
 * Stored chat history, both directions. Recent reads are chronological per chat; the global Flow is newest first.
 */
@Dao
interface ChatMessageDao {
    @Insert
    suspend fun insert(message: ChatMessageEntity): Long

    /**
     * The inner query keeps the newest limit rows of the chat, with id breaking ties on timestamp.
     * The outer query puts them back in oldest-first order, so limit 3 over times 1 to 5 yields 3,
     * 4, 5.
     */
    @Query("SELECT * FROM (SELECT * FROM chat_messages WHERE chatId = :chatId ORDER BY timestamp DESC, id DESC LIMIT :limit) ORDER BY timestamp ASC, id ASC")
    suspend fun getRecent(chatId: String, limit: Int): List<ChatMessageEntity>

    @Query("SELECT * FROM chat_messages ORDER BY timestamp DESC, id DESC LIMIT :limit")
    fun observeRecentGlobal(limit: Int): Flow<List<ChatMessageEntity>>

    @Query("SELECT DISTINCT chatId FROM chat_messages")
    suspend fun getDistinctChatIds(): List<String>

    @Query("UPDATE chat_messages SET chatId = :newId WHERE chatId = :oldId")
    suspend fun renameChatId(oldId: String, newId: String)

    @Query("DELETE FROM chat_messages")
    suspend fun deleteAll()
}
