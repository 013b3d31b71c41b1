/*
 * Room entity for the chat_summaries table, holding one summary row per chat.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * chatId is the primary key, so each chat has one row.
 */
@Entity(tableName = "chat_summaries")
data class ChatSummaryEntity(
    @PrimaryKey val chatId: String,
    val summary: String = "",
    val lastUpdated: Long = System.currentTimeMillis(),
    val messageCount: Int = 0
)
