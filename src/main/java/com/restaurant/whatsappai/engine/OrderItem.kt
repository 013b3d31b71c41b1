package com.restaurant.whatsappai.engine

/**
 * One cart or order line, stored as JSON in pendingItemsJson / itemsJson. A line from the menu
 * carries [inventoryId], a deal line [dealId].
 */
data class OrderItem(
    val name: String = "",
    val quantity: Int = 1,
    val price: Double = 0.0,
    val inventoryId: Long? = null,
    val dealId: Long? = null,
)
