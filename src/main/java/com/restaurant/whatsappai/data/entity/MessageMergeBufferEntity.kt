/*
 * Room row holding one incoming message text for a chatId, stamped with its receipt time, where
 * batchId defaults to null.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "message_merge_buffer")
data class MessageMergeBufferEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val chatId: String,
    val messageText: String,
    val receivedAt: Long = System.currentTimeMillis(),
    val batchId: String? = null
)
