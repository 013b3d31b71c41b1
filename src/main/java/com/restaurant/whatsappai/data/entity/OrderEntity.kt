package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * chatId is the scoped "<package>::<bare id>" form. itemsJson holds the order lines as a JSON list;
 * status is "pending", "confirmed" or "rejected", and confirmedAt stays null until the owner
 * confirms.
 */
@Entity(tableName = "orders")
data class OrderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val customerPhone: String,
    val customerName: String,
    val chatId: String,
    val areaName: String,
    val itemsJson: String,
    val totalAmount: Double,
    val status: String = "pending",
    val createdAt: Long = System.currentTimeMillis(),
    val confirmedAt: Long? = null
)
