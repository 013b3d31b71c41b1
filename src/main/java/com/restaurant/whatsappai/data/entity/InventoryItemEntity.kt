/*
 * Room row for a stock item, with a price and stock count, aliasesJson defaulting to the empty
 * JSON array and isActive to true.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "inventory_items")
data class InventoryItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val price: Double,
    val stock: Int,
    val aliasesJson: String = "[]",
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis()
)
