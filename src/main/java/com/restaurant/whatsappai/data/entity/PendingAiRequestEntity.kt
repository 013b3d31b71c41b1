package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One merged customer message waiting for an AI reply. requestPayloadJson is the route the reply
 * goes back through; status is "pending", "completed" or "failed".
 */
@Entity(tableName = "pending_ai_requests")
data class PendingAiRequestEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val chatId: String,
    val mergedText: String,
    val requestPayloadJson: String,
    val status: String = "pending",
    val retryCount: Int = 0,
    val error: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
