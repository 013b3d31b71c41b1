/*
 * Room DAO for conversation_state, which holds one row per chat. It reads, replaces or deletes one
 * chat's state, lists and renames chat ids, and clears the table.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.ConversationStateEntity

/**
 * The order conversation state, one row per chat.
 */
@Dao
interface ConversationStateDao {
    @Query("SELECT * FROM conversation_state WHERE chatId = :chatId")
    suspend fun get(chatId: String): ConversationStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(state: ConversationStateEntity)

    @Query("DELETE FROM conversation_state WHERE chatId = :chatId")
    suspend fun delete(chatId: String)

    @Query("DELETE FROM conversation_state")
    suspend fun deleteAll()

    @Query("SELECT chatId FROM conversation_state")
    suspend fun getDistinctChatIds(): List<String>

    /**
     * A unique-key clash with an existing newId row deletes that row under OR REPLACE, so the
     * renamed state takes its place.
     */
    @Query("UPDATE OR REPLACE conversation_state SET chatId = :newId WHERE chatId = :oldId")
    suspend fun renameChatId(oldId: String, newId: String)
}
