/*
 * Room entity for the away_sent_log table, where each row pairs a chat id with a send time.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "away_sent_log")
data class AwaySentLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val chatId: String,
    val sentAt: Long = System.currentTimeMillis()
)
