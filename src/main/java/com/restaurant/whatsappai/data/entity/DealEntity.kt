/*
 * Room row for a deal, whose price may be stored as a number or only as text.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "deals")
data class DealEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val description: String = "",
    val priceOrDiscount: String = "",
    val price: Double = 0.0,
    val aliasesJson: String = "[]",
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * A positive price wins; otherwise only the digits and dots of priceOrDiscount are kept, so
     * "$12.99 off" gives 12.99, and unparsable or empty text gives 0.0.
     */
    fun effectivePrice(): Double {
        if (price > 0) return price
        // Parse from string
        val cleaned = priceOrDiscount.filter { it.isDigit() || it == '.' }
        return cleaned.toDoubleOrNull() ?: 0.0
    }
}
