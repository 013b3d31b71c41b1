/*
 * Builds one cart reply line from an item's quantity, trimmed name and line total.
 */
package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.engine.OrderCreateCheckpoint
import com.restaurant.whatsappai.engine.OrderItem

internal object CartReplyLine : (OrderItem) -> CharSequence {
    override fun invoke(item: OrderItem): CharSequence {
        // The quantity is clamped to the checkpoint bounds, so the total uses the clamped count,
        // e.g. price 120 and quantity 3 give Rs 360.
        val qty = item.quantity.coerceIn(OrderCreateCheckpoint.MIN_QTY, OrderCreateCheckpoint.MAX_QTY)
        return "- ${qty}× ${item.name.trim()}: Rs ${"%.0f".format(item.price * qty)}"
    }
}
