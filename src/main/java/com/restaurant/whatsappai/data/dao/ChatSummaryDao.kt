/*
 * Room DAO for chat_summaries. It reads or replaces one chat's summary, lists and renames the
 * stored chat ids, and clears the table.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.ChatSummaryEntity

/**
 * The per-chat customer memory summary.
 */
@Dao
interface ChatSummaryDao {
    @Query("SELECT * FROM chat_summaries WHERE chatId = :chatId")
    suspend fun get(chatId: String): ChatSummaryEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(summary: ChatSummaryEntity)

    @Query("DELETE FROM chat_summaries")
    suspend fun deleteAll()

    @Query("SELECT chatId FROM chat_summaries")
    suspend fun getDistinctChatIds(): List<String>

    /**
     * If newId already has a row that conflicts on a unique key, OR REPLACE deletes that row, so
     * the update goes ahead instead of failing.
     */
    @Query("UPDATE OR REPLACE chat_summaries SET chatId = :newId WHERE chatId = :oldId")
    suspend fun renameChatId(oldId: String, newId: String)
}
