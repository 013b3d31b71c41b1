/*
 * Room entity for the chat_messages table, where each row is one stored message.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val chatId: String,
    val senderPhone: String = "",
    val message: String,
    val direction: String,
    val messageType: String = "normal",
    val modeAtWrite: String = "ORDER",
    val timestamp: Long = System.currentTimeMillis()
)
