package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A WhatsApp reply that could not be sent yet. chatName is the target the reply action is looked
 * up by; attempts and lastError record the retries made so far.
 */
@Entity(tableName = "pending_replies")
data class PendingReplyEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val chatId: String,
    val chatName: String,
    val reply: String,
    val packageName: String,
    val createdAt: Long = System.currentTimeMillis(),
    val attempts: Int = 0,
    val lastError: String? = null
)
