/*
 * Summarizes an order item as its name and quantity, and adds a DEAL prefix when the item has a
 * deal id.
 */
package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.engine.OrderItem

internal object OrderItemSummary : (OrderItem) -> CharSequence {
    override fun invoke(item: OrderItem): CharSequence =
        if (item.dealId != null) "DEAL ${item.name} x${item.quantity}" else "${item.name} x${item.quantity}"
}
