/*
 * Room entity for the conversation_state table, holding one per-chat progress record keyed by
 * chatId.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A new row starts at step "GREETING" with an empty JSON array of pending items. The nullable ids
 * stay null until set.
 */
@Entity(tableName = "conversation_state")
data class ConversationStateEntity(
    @PrimaryKey val chatId: String,
    val currentStep: String = "GREETING",
    val pendingItemsJson: String = "[]",
    val customerName: String = "",
    val matchedAreaId: Long? = null,
    val deliveryAddress: String = "",
    val pendingOrderId: Long? = null,
    val lastConfirmedOrderId: Long? = null,
    val updatedAt: Long = System.currentTimeMillis()
)
