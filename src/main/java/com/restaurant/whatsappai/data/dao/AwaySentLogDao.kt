package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.AwaySentLogEntity

/**
 * When an away message was sent to a chat, so one is not repeated within the cooldown.
 */
@Dao
interface AwaySentLogDao {
    @Insert
    suspend fun insert(entry: AwaySentLogEntity)

    @Query("SELECT MAX(sentAt) FROM away_sent_log WHERE chatId = :chatId")
    suspend fun lastSentAt(chatId: String): Long?
}
